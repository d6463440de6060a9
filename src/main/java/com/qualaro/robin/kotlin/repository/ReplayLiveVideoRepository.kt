/*
 * Declares the replay collection and single replay video calls as ApiRequests and builds
 * ReplayLiveVideoDataSourceImpl from an argument array. Slot 0 must be a Context and slot 1 a
 * ReplayLiveVideoApi; both values are passed to the implementation.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.dialogs.DebugLog
import com.qualaro.robin.kotlin.model.video.ReplayCollectionResponse
import com.qualaro.robin.kotlin.model.video.ReplayLiveVideoResponse

interface ReplayLiveVideoRepository {
    /**
     * The collection lookup takes category, start time and video id all as strings, so any
     * formatting of the start time is left to the caller.
     */
    fun getReplayCollection(
        category: String,
        startTime: String,
        videoId: String
    ): ApiRequest<ReplayCollectionResponse>
    fun getReplayVideo(id: String) : ApiRequest<ReplayLiveVideoResponse>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<ReplayLiveVideoRepository?>() {
        override fun create(args: Array<out Any?>): ReplayLiveVideoRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is ReplayLiveVideoApi) {
                    args[1] as ReplayLiveVideoApi
                } else {
                    throw IllegalArgumentException("args[1] must be a ReplayLiveVideoRepository")
                }

                ReplayLiveVideoDataSourceImpl(appContext, dataSource)
            } catch (e: Exception) {
                // The failure is written through DebugLog before being rethrown as a
                // RuntimeException with only the message text, so the original exception type and
                // stack are not carried to the caller.
                DebugLog.log("ReplayLiveVideoRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
