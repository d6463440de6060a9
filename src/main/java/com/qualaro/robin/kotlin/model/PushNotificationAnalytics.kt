/*
 * Holds a list of NotificationDatas plus an offset, which is typed as a String.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class PushNotificationAnalytics(
    @SerializedName("notifications")
    val notifications: List<NotificationDatas>,
    @SerializedName("offset")
    val offset: String
)
