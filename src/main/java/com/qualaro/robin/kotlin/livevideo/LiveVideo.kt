/*
 * Gson model of a live video block nested inside a sale, read field by field from snake_case keys.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so the class also gets a no-argument constructor and missing
 * keys stay null.
 */
data class LiveVideo(
    @SerializedName("started_at") val startedAt: Long? = null,
    @SerializedName("campaign_id") val campaignId: String? = null,
    @SerializedName("agora_appid") val agoraAppid: String? = null,
    @SerializedName("current_index") val currentIndex: Int? = null,
    @SerializedName("fb_page_access_token") val fbPageAccessToken: String? = null
) {
    override fun toString(): String {
        return "LiveVideo(startedAt=" + startedAt + ", campaignId=" + campaignId + ", agoraAppid=" + agoraAppid + ", currentIndex=" + currentIndex + ", fbPageAccessToken=" + fbPageAccessToken + ")"
    }
}
