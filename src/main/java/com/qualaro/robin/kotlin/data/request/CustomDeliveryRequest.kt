/*
 * Names an app and a delivery method, which Gson writes as appid and method_name.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

data class CustomDeliveryRequest(
    @SerializedName("appid")
    val appId: String,
    @SerializedName("method_name")
    val methodName: String
)
