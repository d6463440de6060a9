/*
 * Maps a status string together with a Data payload.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class AppAnalytics(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: Data,
)
