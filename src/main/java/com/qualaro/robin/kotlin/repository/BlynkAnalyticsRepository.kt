/*
 * Defines calls that post analytics events to a URL the caller supplies: remove from cart, a
 * general event, a payment and a checkout. Each call yields the raw ResponseBody inside an
 * ApiRequest. The companion factory checks for a Context and a BlynkAnalyticsApi in its argument
 * array and builds BlynkAnalyticsRepositoryImpl from them.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckout
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.dialogs.DebugLog
import okhttp3.ResponseBody

interface BlynkAnalyticsRepository {
  fun sendRemoveFromCart(url: String, analyticsRequest: BlynkAnalyticsRemoveCartRequest) : ApiRequest<ResponseBody>
  fun sendAnalytics(url: String, analyticsRequest: BlynkAnalyticsRequest) : ApiRequest<ResponseBody>
  fun sendMakePayment(url: String, analyticsRequest: BlynkAnalyticsMakePayment) : ApiRequest<ResponseBody>
  fun sendCheckout(url: String, analyticsRequest: BlynkAnalyticsCheckout) : ApiRequest<ResponseBody>

  companion object factory : LazyValue<BlynkAnalyticsRepository>(){
    // Both index checks must pass before construction. A missing argument raises an index
    // exception, which the catch handles the same way as a type mismatch.
    override fun create(args: Array<out Any?>): BlynkAnalyticsRepository {

      try {
        if (args[0] !is Context)
          throw IllegalArgumentException("args[0] must be a Context")
        val context = args[0] as Context

        if (args[1] !is BlynkAnalyticsApi )
          throw  IllegalArgumentException("args[1] must be a BlynkAnalyticsRepository")
        val blynkAnalyticsApi  = args[1] as BlynkAnalyticsApi
        return BlynkAnalyticsRepositoryImpl(context, blynkAnalyticsApi)
      } catch (e: java.lang.Exception) {
        // Only the message survives the rethrow, so callers see a RuntimeException without the
        // original exception type or stack trace.
        DebugLog.log("BlynkAnalyticsRepository", e.message.toString())
        throw java.lang.RuntimeException(e.message.toString())
      }

    }
  }

}
