package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.NotificationApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.NotificationResponse

/**
 * An interface that defines how one should go about fetching the list of notifications.
 *
 * Any api requests that needs to fetch notifications should be invoked through here.
 */
interface NotificationRepository {

    fun getNotifications(appId: String): ApiRequest<NotificationResponse>

    /**
     * Factory that allows us to inject the context into the [NotificationDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [NotificationDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<NotificationRepository>() {
        override fun create(args: Array<out Any?>): NotificationRepository {
            // This is a try expression: the new data source is the value of the try block, and the
            // catch branch always throws.
            return try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: NotificationApi
                if (args[1] !is NotificationApi) throw IllegalArgumentException(
                    "args[1] must be a NotificationRepsitory"
                )
                else api = args[1] as NotificationApi
                NotificationDataSourceImpl(context, api)
            } catch (e: Exception) {
                // A short args array ends up here too. If e.message is null, toString() yields the
                // text "null".
                Log.e("NotificationRepsitory", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }
}
