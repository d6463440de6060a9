/*
 * Top-level reply pairing a status string with the nested Data payload; both may be null.
 */
package com.qualaro.robin.kotlin.data.response.stack

import com.google.gson.annotations.SerializedName

data class StackDiscountResponse(
    @SerializedName("data")
    var data: Data?,

    @SerializedName("status")
    var status: String?
)
