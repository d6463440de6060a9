/*
 * Holds a parsed response's session token and device id, each left null when the key is absent.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class LeafletResponse(
    @SerializedName("session_token") val sessionToken: String? = null,
    @SerializedName("device_id") val deviceId: Long? = null
)
