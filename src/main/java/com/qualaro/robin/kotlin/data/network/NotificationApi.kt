package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.model.NotificationResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/** The store's notification inbox, as StoreApi fetches it. */
interface NotificationApi {
    @GET("getNotifications")
    fun getNotificationsAsync(@Query("appid") appId: String): Deferred<NotificationResponse>
}
