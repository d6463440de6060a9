/*
 * Live-video viewer events go to the backend through four POST calls, one per event body type,
 * each sent to the URL the caller passes rather than to a fixed path. Each call returns a Deferred
 * of the raw response body for the caller to await.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckout
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** Live-video viewer events, posted to the record URL the caller gives (LiveAnalytics.RECORD_EVENT_URL). */
interface BlynkAnalyticsApi {
    @POST
    fun blynkAnalyticsRemoveFromCartAsync(@Url url: String, @Body request: BlynkAnalyticsRemoveCartRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsAsync(@Url url: String, @Body request: BlynkAnalyticsRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsMakePaymentAsync(@Url url: String, @Body request: BlynkAnalyticsMakePayment): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsCheckoutAsync(@Url url: String, @Body request: BlynkAnalyticsCheckout): Deferred<ResponseBody>
}
