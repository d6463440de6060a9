/*
 * Pairs a push token and its type with a did and an Int timestamp in one request body for Gson.
 */
package com.qualaro.robin.kotlin.push.token

import com.google.gson.annotations.SerializedName

data class SaveMPushTokenRequest(
    @SerializedName("did")
    var did: String?,
    @SerializedName("timestamp")
    var timestamp: Int?,
    @SerializedName("token")
    var token: String?,
    @SerializedName("type")
    var type: String?
)
