/*
 * Gson model of an app launch reply, pairing a success flag with the returned device session.
 */
package com.qualaro.robin.kotlin.launch.session

import com.google.gson.annotations.SerializedName

data class AppLaunchResponse(
    @SerializedName("data") var data: DeviceSession?,
    @SerializedName("success") var success: Boolean?
) {
    override fun toString(): String {
        return "GrowlyticsAppLaunchResponse(data=$data, success=$success)"
    }
}
