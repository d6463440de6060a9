/*
 * Gson envelope for a live video sale request: a status string and the sale under data.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class LiveVideoResponse(
    @SerializedName("status") val status: String? = null,

    @SerializedName("data") val data: LiveVideoSale? = null
) {
    override fun toString(): String {
        return "LiveVideoResponse(status=" + status + ", data=" + data + ")"
    }
}
