/*
 * Holds one delivery time slot with its date, service type and free slot count.
 */
package com.qualaro.robin.kotlin.data.response.delivery

data class DeliveryDetail(
    val date: String = "",
    val service_type: String = "",
    val slots_available: Int = 0,
    val time_slot: String = "",
    var isSelected: Boolean = false,
    var isEnabled: Boolean = true
)
