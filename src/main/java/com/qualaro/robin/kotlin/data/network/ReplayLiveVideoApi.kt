/*
 * Two Retrofit GETs, each returning a Deferred of a typed response: one replay by its id, and a
 * page of the replay collection.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.model.video.ReplayCollectionResponse
import com.qualaro.robin.kotlin.model.video.ReplayLiveVideoResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/** Recorded live sales: one replay by id, and a page of the replay collection. */
interface ReplayLiveVideoApi {
    @GET("replayLiveVideo")
    fun getReplayLiveVideoAsync(@Query("id") id: String, @Query("appid") appId: String): Deferred<ReplayLiveVideoResponse>

    /**
     * limit is passed as text. Retrofit leaves out a null category, start_time or video_id, so a
     * request can carry only appid and limit.
     */
    @GET("replayCollection")
    fun getReplayCollectionAsync(
        @Query("category") category: String?,
        @Query("appid") appId: String,
        @Query("limit") limit: String,
        @Query("start_time") startTime: String?,
        @Query("video_id") videoId: String?
    ): Deferred<ReplayCollectionResponse>
}
