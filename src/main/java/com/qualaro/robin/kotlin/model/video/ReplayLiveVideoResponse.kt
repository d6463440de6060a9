/*
 * Gson model of a replay video response: status and message, start and end times, HD and SD video
 * URLs and its products, all nullable except campaignId.
 */
package com.qualaro.robin.kotlin.model.video

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.livevideo.ProductsItem

data class ReplayLiveVideoResponse(
    @SerializedName("status") var status: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("start_time") var startTime: String? = null,
    @SerializedName("end_time") var endTime: String? = null,
    @SerializedName("hd_video_url") var hdUrl: String? = null,
    @SerializedName("sd_video_url") var sdUrl: String? = null,
    @SerializedName("products") var products: List<ProductsItem>? = null,
    @SerializedName("campaign_id") var campaignId: String

)
