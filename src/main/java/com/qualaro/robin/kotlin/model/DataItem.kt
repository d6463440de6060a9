/*
 * Describes one reward rule that Gson reads from JSON, with each property bound to its snake_case
 * key through @SerializedName; EarnRewardsResponse carries a list of these under its data key.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Only description, points, receiverVal, referalLink and senderVal have no default, so code that
 * builds one directly must pass those five; points is kept as a String, not a number.
 */
data class RewardRule(
    @SerializedName("rule_id")
    val ruleId: String? = null,

    @SerializedName("rule_type")
    val ruleType: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("times_action")
    val timesAction: String? = null,

    @SerializedName("description")
    val description: String,

    @SerializedName("rewarding_type")
    val rewardingType: String? = null,

    @SerializedName("completed")
    val completed: Int? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("discount_id")
    val discountId: String? = null,

    @SerializedName("points")
    val points: String,

    @SerializedName("share_url")
    val shareUrl: ShareUrl? = null,

    @SerializedName("receiver_val")
    val receiverVal: String,


    @SerializedName("referal_link")
    val referalLink: String,

    @SerializedName("sender_val")
    val senderVal: String
)
