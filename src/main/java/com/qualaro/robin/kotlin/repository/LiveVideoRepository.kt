package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.LiveVideoApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse

/**
 * An interface that defines how one should go about fetching the list of LiveVideos.
 *
 * Any api requests that needs to fetch live videos should be invoked through here.
 */
interface LiveVideoRepository {

    fun getLiveVideos(): ApiRequest<LiveVideoResponse>

    /**
     * Factory that allows us to inject the context into the [LiveVideoDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [LiveVideoDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<LiveVideoRepository>() {
        // Arguments are positional: index 0 must be a Context and index 1 a LiveVideoApi. Anything
        // past index 1 is ignored.
        override fun create(args: Array<out Any?>): LiveVideoRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: LiveVideoApi
                if (args[1] !is LiveVideoApi) throw IllegalArgumentException(
                    "args[1] must be a LiveVideoRepository"
                )
                else api = args[1] as LiveVideoApi
                return LiveVideoDataSourceImpl(context, api)
            } catch (e: Exception) {
                // Any failure, including an args array shorter than two, becomes a
                // RuntimeException that carries only the original message text.
                throw RuntimeException(e.message.toString())
            }

        }
    }
}
