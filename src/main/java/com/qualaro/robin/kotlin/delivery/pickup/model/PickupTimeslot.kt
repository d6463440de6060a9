/*
 * One pickup timeslot: a slot count, a time string and an integer time value.
 */
package com.qualaro.robin.kotlin.delivery.pickup.model

data class PickupTimeslot(
    val pickup_slots: Int,
    val pickup_time: String,
    val data_time: Int
)
