/*
 * Top-level delivery response: a current date-time string, the delivery details, integer service
 * cutoff, prep and start times, and a status.
 */
package com.qualaro.robin.kotlin.analytics.delivery

data class CustomDeliveryResponse(
    val current_ph_date_time: String,
    val delivery_details: DeliveryDetails,
    val service_cutoff_time: Int,
    val service_prep_time: Int,
    val service_start_time: Int,
    val status: String
)
