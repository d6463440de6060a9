/*
 * Holds the payload of a discount-stacking reply: applied and automatic discount lists, checkout
 * URL, error text and the discount, subtotal and total amounts, each mapped from a snake_case JSON
 * key and nullable.
 */
package com.qualaro.robin.kotlin.data.response.stack

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("applied_discounts")
    var appliedDiscounts: List<String>?,

    @SerializedName("automatic_discounts")
    var automaticDiscounts: List<String>?,

    @SerializedName("checkout_url")
    var checkoutUrl: String?,

    @SerializedName("discount_value")
    var discountValue: Double?,

    @SerializedName("error_message")
    var errorMessage: String?,

    @SerializedName("subtotal_value")
    var subtotalValue: Double?,

    @SerializedName("total_value")
    var totalValue: Double?
)
