/*
 * Holds account, address and order translation keys as constants, plus functions that return keys.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of account, address and order labels. */
object LabelStrings {
    val loginText = "login_text"
    val welcomeText = "welcome_text"
    val myAccountTitle = "my_account_title"
    val myOrdersTitle = "my_orders_title"
    val accountSubtitle = "account_subtitle"
    val defaultAddress = "default_address"
    val reorderLabel = "reorder_label"
    val trackOrderLabel = "track_order_label"

    /**
     * reorderKey and trackOrderKey return the same strings as reorderLabel and trackOrderLabel, so
     * either form gives one key.
     */
    fun reorderKey() = reorderLabel
    fun trackOrderKey() = trackOrderLabel
    fun orderStatusKey() = "order_status"
    fun orderIdKey() = "order_id"
    fun dateKey() = "date"
    fun totalKey() = "total"
}
