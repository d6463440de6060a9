package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.model.AppAnalytics
import com.qualaro.robin.kotlin.model.PushNotificationAnalytics
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/** The store's analytics on the platform backend: its summary and the push campaigns page by page. */
interface AppAnalyticsApi {
    @GET("pushNotificationAnalytics")
    fun fetchPushNotificationAnalyticsAsync(
        @Query("appid") appId: String,
        @Query("page") page: String
    ): Deferred<PushNotificationAnalytics>

    @GET("appAnalytics")
    fun fetchAppAnalyticsAsync(@Query("appid") appId: String): Deferred<AppAnalytics>
}
