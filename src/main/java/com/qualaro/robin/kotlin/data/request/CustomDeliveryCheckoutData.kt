/*
 * Custom delivery checkout details; Gson writes serviceOption as method_name and the other
 * properties under their annotated keys.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable and default to empty strings, so an instance can be built with no
 * arguments and filled in field by field.
 */
data class CustomDeliveryCheckoutData(
    @SerializedName("method_name")
    var serviceOption: String = "",
    @SerializedName("selected_barangay")
    var selectedBarangay: String = "",
    @SerializedName("selected_zone")
    var selectedZone: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("pickuptime")
    var pickuptime: String = "",
    @SerializedName("out_of_stock_note")
    var outOfStockNote: String = "",
    @SerializedName("order_instruction")
    var orderInstruction: String = ""
)
