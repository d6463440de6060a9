package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class GrowaveRedeemResponse(
    @SerializedName("data")
    val data: RedeemData? = null,
    @SerializedName("status")
    val status: String? = null,
)
