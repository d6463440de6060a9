/*
 * Gson request body pairing an optional cart with an untyped coupon list that defaults to empty.
 */
package com.qualaro.robin.kotlin.checkout.cart

import com.google.gson.annotations.SerializedName

data class StackDiscountRequest(
    @SerializedName("cart")
    var cart: Cart? = null,

    @SerializedName("coupons")
    var coupons: List<Any>? = emptyList()
)
