/*
 * Wraps a rewards reply: a RewardsDataItem list under data, a required total_points read as
 * Double, and optional status and message strings.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class RewardsResponse(
    @SerializedName("data")
    val rewards: List<RewardsDataItem>,

    @SerializedName("total_points")
    val totalPoints: Double,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,
)
