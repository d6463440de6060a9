/*
 * Wraps a nullable list of delivery slots with a status string.
 */
package com.qualaro.robin.kotlin.data.response.delivery

data class PrivateDeliveryResponse(
    val slot_details: ArrayList<DeliveryDetail>? = null,
    val status: String = "false",
)
