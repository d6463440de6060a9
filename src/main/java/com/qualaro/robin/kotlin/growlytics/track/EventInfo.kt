/*
 * Carries one event attribute as a name, a type and a value, with the same shape and JSON keys as
 * CustomerInfo.
 */
package com.qualaro.robin.kotlin.growlytics.track

import com.google.gson.annotations.SerializedName

data class EventInfo(
    @SerializedName("name")
    var name: String?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("value")
    var value: Any?
)
