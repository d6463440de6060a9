/*
 * Unwraps a JSON object whose data array holds notification items.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class NotificationResponse (@SerializedName("data") val data : List<NotificationItem>)
