/*
 * Holds a status and message; unlike the other models, it sets no serialized names.
 */
package com.qualaro.robin.kotlin.model

data class PushNotificationResponse(
    val status: String,
    val message: String
)
