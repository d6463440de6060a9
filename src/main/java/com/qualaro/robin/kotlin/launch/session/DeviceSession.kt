/*
 * Gson model for the did and sid pair nested in a launch reply's data.
 */
package com.qualaro.robin.kotlin.launch.session

import com.google.gson.annotations.SerializedName

data class DeviceSession(
    @SerializedName("did") var did: String?,
    @SerializedName("sid") var sid: String?
) {
    override fun toString(): String {
        return "Data(did=$did, sid=$sid)"
    }
}
