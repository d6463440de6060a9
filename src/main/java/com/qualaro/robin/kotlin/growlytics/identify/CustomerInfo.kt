/*
 * Carries one customer attribute as a name, a type and a value, which Gson writes under those JSON
 * keys.
 */
package com.qualaro.robin.kotlin.growlytics.identify

import com.google.gson.annotations.SerializedName

data class CustomerInfo(
    @SerializedName("name")
    var name: String?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("value")
    var value: Any?
)
