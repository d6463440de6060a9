/*
 * Wraps a redeem reply in which both the RedeemData payload and the status may be absent.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class RedeemResponse(
    @SerializedName("data")
    val data: RedeemData? = null,
    @SerializedName("status")
    val status: String? = null,
)
