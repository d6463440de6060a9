/*
 * Holds one parsed comment; keys absent from the JSON keep the defaults, so text fields stay null
 * and read_more stays false.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("read_more")
    val read_more: Boolean = false,

    @SerializedName("customer_name")
    val customer_name: String? = null
)
