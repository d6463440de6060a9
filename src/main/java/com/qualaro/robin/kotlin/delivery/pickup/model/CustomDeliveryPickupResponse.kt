/*
 * Holds a pickup response: optional pickup details, date, barangay, integer timing values and
 * status.
 */
package com.qualaro.robin.kotlin.delivery.pickup.model

/**
 * Every field has a default, so the class can be built with no arguments.
 */
data class CustomDeliveryPickupResponse(
    val pickup_details: PickupDetails? = null,
    val current_ph_date_time: String = "",
    val pickup_barangay: String = "",
    val service_cutoff_time: Int = 0,
    val service_prep_time: Int = 0,
    val service_start_time: Int = 0,
    val status: String = ""
)
