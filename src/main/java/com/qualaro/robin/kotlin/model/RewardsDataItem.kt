/*
 * Describes one reward rule read from JSON, where every field is optional except the points count.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Because points has no default, Gson skips all defaults, so absent keys give null, or 0 for
 * points; discountCode stays reassignable.
 */
data class RewardsDataItem(

    @SerializedName("rule_id")
    val ruleId: Int?=null,

    @SerializedName("reward_amount_max")
    val rewardAmountMax: String?=null,

    @SerializedName("image")
    val image: String?=null,

    @SerializedName("reward_amount")
    val rewardAmount: String?=null,

    @SerializedName("title")
    val title: String?=null,

    @SerializedName("type")
    val type: String?=null,

    @SerializedName("points")
    val points: Int,

    @SerializedName("discount_code")
    var discountCode: String?=null
)
