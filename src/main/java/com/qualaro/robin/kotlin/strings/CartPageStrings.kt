/*
 * Returns the cart page's translation keys from stateless functions, each giving a fixed string,
 * so callers look up a key by calling its getter.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the cart page: box offers, delivery slots and the Zapiet pickup/delivery form. */
object CartPageStrings {
    fun getBoxlogicLabelFree() = "boxlogic_label_free"
    fun getLabelEmptyBoxProductName() = "label_empty_box_product_name"
    fun getDayOffLabel() = "day_off_label"
    /**
     * The minimum order label is split by fulfilment: store pickup and delivery each have their
     * own key.
     */
    fun getLabelMinOrderStorePickUpText() = "label_min_order_store_pick_up_text"
    fun getLabelMinOrderDeliveryText() = "label_min_order_delivery_text"
    fun getZapietPickupNote() = "zapiet_pickup_note"
    fun getZapietPickupLocationSelected() = "zapiet_pickup_location_selected"
    fun getZapietPlaceholderDate() = "zapiet_placeholder_date"
    fun getZapietPlaceholderTime() = "zapiet_placeholder_time"
    fun getZapietPlaceholderPostalCode() = "zapiet_placeholder_postal_code"
    /**
     * The three checkout error keys cover local delivery, the zipcode check and store pickup, one
     * for each mode named by the last three getters.
     */
    fun getZapietCheckoutErrorLocalDelivery() = "zapiet_checkout_error_local_delivery"
    fun getZapietCheckoutErrorZipcode() = "zapiet_checkout_error_zipcode"
    fun getZapietCheckoutErrorStorePickup() = "zapiet_checkout_error_store_pickup"
    fun getZapietZipcodeValidMessage() = "zapiet_zipcode_valid_message"
    fun getZapietZipcodeErrorMessage() = "zapiet_zipcode_error_message"
    /**
     * The last three keys are the labels of the fulfilment options: shipping, local delivery and
     * store pickup.
     */
    fun getZapietShipping() = "zapiet_shipping"
    fun getZapietLocalDelivery() = "zapiet_local_delivery"
    fun getZapietStorePickup() = "zapiet_store_pickup"
}
