/*
 * Gson request body for a delivery checkout in which every field defaults to an empty string or
 * false, so a no-argument instance can be built.
 */
package com.qualaro.robin.kotlin.checkout.delivery

import com.google.gson.annotations.SerializedName

data class PrivateDeliveryCheckoutRequest(
    @SerializedName("locale")
    var locale: String = "",

    @SerializedName("Service")
    var serviceOption: String = "",

    @SerializedName("delivery_date")
    var deliveryDate: String = "",

    @SerializedName("date")
    var selectedSlotDate: String = "",

    @SerializedName("Time")
    var selectedSlotTime: String = "",

    @SerializedName("note")
    var note: String = "",

    @SerializedName("isOptionSelected")
    var isOptionSelected: Boolean = false
)
