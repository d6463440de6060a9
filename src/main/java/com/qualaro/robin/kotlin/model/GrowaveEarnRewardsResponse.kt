/*
 * Wraps an earn-rewards reply: a RewardRule list under data and an optional status.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class EarnRewardsResponse(
    @SerializedName("data")
    val data: List<RewardRule>,
    @SerializedName("status")
    val status: String? = null,
)
