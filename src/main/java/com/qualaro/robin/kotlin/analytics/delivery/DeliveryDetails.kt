/*
 * Pairs the barangay list with min and max date strings, which Gson reads from the JSON keys
 * min_date and max_date.
 */
package com.qualaro.robin.kotlin.analytics.delivery

import com.google.gson.annotations.SerializedName

data class DeliveryDetails(
    val barangay_list: List<Barangay>,
    @SerializedName("max_date")
    val cutoff_max_date: String,
    @SerializedName("min_date")
    val cutoff_min_date: String
)
