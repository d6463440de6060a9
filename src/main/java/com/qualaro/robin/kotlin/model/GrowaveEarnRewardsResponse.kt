package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class GrowaveEarnRewardsResponse(
    @SerializedName("data")
    val data: List<DataItem>,
    @SerializedName("status")
    val status: String? = null,
)
