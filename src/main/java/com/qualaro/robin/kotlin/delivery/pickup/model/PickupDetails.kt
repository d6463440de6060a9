/*
 * Holds the pickup date range and its timeslots; Gson fills the cutoff fields from the JSON keys
 * max_date and min_date.
 */
package com.qualaro.robin.kotlin.delivery.pickup.model

import com.google.gson.annotations.SerializedName

data class PickupDetails(
    @SerializedName("max_date") val cutoff_max_date: String,
    @SerializedName("min_date") val cutoff_min_date: String,
    val pickup_timeslots: List<PickupTimeslot>
)
