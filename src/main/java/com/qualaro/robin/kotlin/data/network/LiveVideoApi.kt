package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/** The store's current live sale, as AgoraLiveAudienceActivity fetches it. */
interface LiveVideoApi {
    @GET("v1/live_video/current_live")
    fun audienceLiveVideoDataAsync(@Query("appid") appId: String): Deferred<LiveVideoResponse>
}
