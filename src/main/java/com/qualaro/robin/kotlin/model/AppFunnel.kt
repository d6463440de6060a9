/*
 * Holds four non-null funnel counts; the property names repeat the snake_case JSON keys exactly.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class AppFunnel(
    @SerializedName("checkout_click_count") val checkout_click_count: Int,
    @SerializedName("add_to_cart_products_count") val add_to_cart_products_count: Int,
    @SerializedName("most_product_visited_count") val most_product_visited_count: Int,
    @SerializedName("order_data_count") val order_data_count: Int
)
