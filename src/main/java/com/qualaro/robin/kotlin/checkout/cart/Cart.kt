/*
 * Gson-mapped cart with a nullable list of line items and a nullable original total price.
 */
package com.qualaro.robin.kotlin.checkout.cart

import com.google.gson.annotations.SerializedName

data class Cart(
    @SerializedName("items")
    var items: List<CartItem>?,

    @SerializedName("original_total_price")
    var originalTotalPrice: Int?
)
