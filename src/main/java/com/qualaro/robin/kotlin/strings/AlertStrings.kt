/*
 * Holds alert and toast translation keys as companion constants, with a few aliases and getter
 * functions that return the same keys.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the app's alerts, toasts and their buttons; QUANTITY is the cart's quantity label. */
enum class AlertStrings(private val key: String) {
    /**
     * The only enum entry; text() and the companion's quantityLabel both return its key.
     */
    QUANTITY("quantity_label");

    fun text() = key

    companion object {
        /**
         * JvmField exposes INSTANCE to Java as a static field pointing at the companion itself.
         */
        @JvmField
        val INSTANCE: Companion = this

        val quantityLabel = QUANTITY.key
        val cartLimitRestrictedKey = "cart_limit_restricted"
        val cartQuantityMessage = "cart_quantity_message"
        val quantityLimitMessage = "quantity_limit_message"
        val toastCartProductAdded = "toast_cart_product_added"
        /**
         * Alias: productAddedMessage is the same key as toastCartProductAdded, just as
         * buttonPositive below is the same as ok.
         */
        val productAddedMessage = toastCartProductAdded
        val selectCurrencyKey = "select_currency"
        val alertPositiveYes = "generic_alert_button_yes"
        val alertNegativeNo = "generic_alert_button_no"
        val ok = "generic_alert_button_ok"
        val buttonPositive = ok
        val noInternetTitle = "no_internet_title"
        val noInternetMessage = "no_internet_message"
        val retry = "retry"

        fun noInternetTitle() = noInternetTitle
        fun noInternetMessage() = noInternetMessage
        fun retryText() = retry
    }
}
