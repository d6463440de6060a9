/*
 * Holds the subscription widget's translation keys as plain string constants, one for each label
 * of its purchase options, subscription lengths and discounts.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the subscription (recurring order) widget. */
object RecurringText {
    val oneTimePurchaseText = "one_time_purchase_text"
    val prepayText = "prepay_text"
    val giftingText = "gifting_text"
    val subscriptionHeaderText = "subscription_header_text"
    val subscriptionText = "subscription_text"
    val subscriptionLengthText = "subscription_length_text"
    val discountText = "discount_text"
    val primaryDiscountText = "primary_discount_text"
}
