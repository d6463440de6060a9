package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.model.Data as StoreAnalytics

data class AppAnalytics(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: StoreAnalytics,
)
