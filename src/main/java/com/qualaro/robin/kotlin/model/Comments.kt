/*
 * Gson-mapped comment with only a nullable customer name and text.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class Comments(
    @SerializedName("customer_name")
    val customerName: String? = null,
    @SerializedName("content")
    val content: String? = null
)
