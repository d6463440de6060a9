/*
 * Holds one analytics summary parsed from JSON by Gson. Each property is tied to a snake_case key
 * through @SerializedName. Nested lists and the funnel object use sibling model classes. Counts,
 * sales and rates arrive as a mix of Int, Double and Float, and currency_format travels beside
 * them as a plain string.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Kotlin generates no no-arg constructor and Gson fills the fields
 * reflectively. A key missing from the JSON therefore leaves a non-null property holding null or
 * zero. Only total_sales_from_campaign is a var, so it alone can be reassigned after parsing.
 */
data class Data(

    @SerializedName("abandoned_cart_value")
    val abandoned_cart_value: Double,

    @SerializedName("most_favorite_product")
    val most_favorite_product: List<MostFavoriteProduct>,

    @SerializedName("average_order_value")
    val average_order_value: Double,

    @SerializedName("mobile_session_count")
    val mobile_session_count: Int,

    @SerializedName("total_orders")
    val total_orders: Double,

    @SerializedName("total_sales_from_push_notifications")
    val total_sales_from_push_notifications: Float,

    @SerializedName("total_sales")
    val total_sales: Int,

    @SerializedName("total_sales_from_campaign")
    var total_sales_from_campaign: Int,

    @SerializedName("total_wishlist_count")
    val total_wishlist_count: Int,

    @SerializedName("top_sold_products")
    val top_sold_products: List<TopSoldProducts>,
    @SerializedName("top_sales_from_live_campaign")
    val top_sales_from_live_campaign: List<String>,
    @SerializedName("most_added_cart_products")
    val most_added_cart_products: List<MostAddedCartProducts>,

    @SerializedName("app_funnel")
    val app_funnel: AppFunnel,

    @SerializedName("return_customer_rate")
    val return_customer_rate: Int,

    @SerializedName("products_by_keyword_chart")
    val productsByKeywordChart: List<ProductsByKeywordChart>,

    @SerializedName("most_visited_products")
    val most_visited_products: List<MostVisitedProducts>,

    @SerializedName("currency_format")
    val currency_format: String,

    @SerializedName("total_installs")
    val total_installs: Int

)
