/*
 * Posts payment and cart-removal events through BlynkAnalyticsViewModel to a recording URL on the
 * local test server, then reads back the posted JSON. post queues an ok reply, waits for the
 * response body to reach the success block, and checks the method and the path. An offline send is
 * refused before any request is made.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.repository.BlynkAnalyticsRepository
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlynkAnalyticsViewModelTest {
    private val backend = TestBackend(BlynkAnalyticsRepository.factory)
    private val viewModel = BlynkViewModelFactory(backend.context).create(BlynkAnalyticsViewModel::class.java)
    /**
     * A full URL on the test server, because the view model is handed the whole address rather
     * than a path.
     */
    private val url = backend.server.url("/v4/blynk/analytics/record?id=recordVideoUserEvents&appid=shop1").toString()

    @After
    fun tearDown() = backend.close()

    private fun post(send: ((ResponseBody) -> Unit) -> Unit): JSONObject {
        backend.reply("""{"status":"ok"}""")
        var answer: String? = null
        // The body is read inside the success callback; the lambda yields null until it is set.
        send { answer = it.string() }
        assertEquals("""{"status":"ok"}""", awaitMain { answer })
        val request = backend.request()
        assertEquals("POST", request.method)
        assertEquals("/v4/blynk/analytics/record?id=recordVideoUserEvents&appid=shop1", request.path)
        return JSONObject(request.body.readUtf8())
    }

    @Test
    fun paymentAndCartRemovalArePostedToTheRecordUrl() {
        // The error block rethrows, so any failure fails the test.
        val payment = post { ok -> viewModel.sendMakePayment(url, BlynkAnalyticsMakePayment(eventType = "make_payment", campaign_id = "c1"), ok) { throw it } }
        assertEquals("c1", payment.getString("campaign_id"))

        val removed = post { ok -> viewModel.sendRemoveCartRequest(url, BlynkAnalyticsRemoveCartRequest(productid = "p2", eventType = "remove_cart"), ok) { throw it } }
        assertEquals("p2", removed.getString("productid"))
    }

    @Test
    fun offlineEventIsNotSent() {
        backend.goOffline()
        var error: Throwable? = null
        viewModel.sendBlynkAnalytics(url, BlynkAnalyticsRequest(), { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
        // No request reached the server at all.
        assertEquals(0, backend.server.requestCount)
    }
}
