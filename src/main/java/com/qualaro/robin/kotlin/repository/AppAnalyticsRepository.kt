/*
 * Defines the contract for fetching app-level and push-notification analytics for an app id. Its
 * companion factory builds AppAnalyticsRepositoryImpl from an untyped argument array that holds a
 * Context at index 0 and an AppAnalyticsApi at index 1.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.AppAnalytics
import com.qualaro.robin.kotlin.model.PushNotificationAnalytics

interface AppAnalyticsRepository {
  fun fetchAppAnalytics(appId: String): ApiRequest<AppAnalytics>

  fun fetchPushNotificationAnalytics(appId: String, page: String): ApiRequest<PushNotificationAnalytics>

  companion object factory : LazyValue<AppAnalyticsRepository>() {
    // A wrong type at either index, or an array with fewer than two items, throws inside the try.
    // The error is logged and rethrown as a RuntimeException that carries only its message.
    override fun create(args: Array<out Any?>): AppAnalyticsRepository {
      return try {
        if (args[0] !is Context)
          throw IllegalArgumentException("args[0] must be a Context")
        val context = args[0] as Context

        if (args[1] !is AppAnalyticsApi)
          throw IllegalArgumentException("args[1] must be a AppAnalyticsRepository")
        val appAnalyticsApi = args[1] as AppAnalyticsApi

        AppAnalyticsRepositoryImpl(
          context,
          appAnalyticsApi
        )
      } catch (e: java.lang.Exception) {
        Log.e("AuthRepository", e.message.toString())
        throw RuntimeException(e.message.toString())
      }
    }
  }
}
