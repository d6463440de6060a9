/*
 * Holds the rewards pages' translation keys as plain string constants, read by name.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the Growave rewards pages (earn points, redeem rewards). */
object GrowaveRewardsStrings {
    val earnpointsPageTitle = "earnpoints_page_title"
    val earpointsPageDescription = "earpoints_page_description"
    val labelPoints = "label_points"
    val labelRedeemFor = "label_redeem_for"
    val buttonRedeem = "button_redeem"
    val labelEarnMore = "label_earn_more"
    val buttonEarn = "button_earn"
    val buttonCopy = "button_copy"
    val buttonCopied = "button_copied"
    /**
     * Three reward labels, one per reward kind: a currency amount, a percentage and free shipping.
     */
    val labelGetRewardCurrency = "label_get_reward_currency"
    val labelGetRewardPercentage = "label_get_reward_percentage"
    val labelGetFreeShipping = "label_get_free_shipping"
    val alertMsgRedeemReward = "alert_msg_redeem_reward"
}
