/*
 * Bundles an event name, its did, a list of EventInfo attributes and an Int timestamp into one
 * Gson request body.
 */
package com.qualaro.robin.kotlin.growlytics.track

import com.google.gson.annotations.SerializedName

data class GrowlyticsTrackEventRequest(
    @SerializedName("did")
    var did: String?,
    @SerializedName("info")
    var info: List<EventInfo>?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("timestamp")
    var timestamp: Int?
)
