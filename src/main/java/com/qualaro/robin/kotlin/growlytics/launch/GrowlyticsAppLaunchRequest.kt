/*
 * Holds one launch request: an Info object and an integer timestamp, mapped to JSON by Gson.
 */
package com.qualaro.robin.kotlin.growlytics.launch

import com.google.gson.annotations.SerializedName

data class GrowlyticsAppLaunchRequest(
    @SerializedName("info")
    var info: Info?,
    @SerializedName("timestamp")
    var timestamp: Int?
)
