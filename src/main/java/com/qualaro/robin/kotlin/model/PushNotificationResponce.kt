package com.qualaro.robin.kotlin.model

data class PushNotificationResponce(
    val status: String,
    val message: String
)
