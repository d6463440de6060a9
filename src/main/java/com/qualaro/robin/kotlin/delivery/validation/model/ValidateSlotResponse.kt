/*
 * Carries the message and status strings of a slot validation response.
 */
package com.qualaro.robin.kotlin.delivery.validation.model

data class ValidateSlotResponse(
    val message: String,
    val status: String
)
