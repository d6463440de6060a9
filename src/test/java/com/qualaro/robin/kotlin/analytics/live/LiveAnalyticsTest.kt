/*
 * Sends live-sale product-view events through LiveAnalytics into BlynkAnalyticsViewModel, served
 * by TestBackend's server, and inspects the recorded request. productView queues an ok answer,
 * parses the live video JSON with Gson, sends the event, then takes the request and checks its
 * method, path and appid before returning its JSON body. The test checks how live sale, product
 * and campaign fields map into the body, and then the audience used when the video has no page
 * access token.
 */
package com.qualaro.robin.kotlin.analytics.live

import app.model.AppConfig
import app.model.Product
import com.google.gson.Gson
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.repository.BlynkAnalyticsRepository
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveAnalyticsTest {
    /**
     * The repository factory's backend supplies both the server and the context the ViewModel
     * factory is built with.
     */
    private val backend = TestBackend(BlynkAnalyticsRepository.factory)
    private val viewModel = BlynkViewModelFactory(backend.context).create(BlynkAnalyticsViewModel::class.java)
    private val server = backend.server

    @After
    fun tearDown() = backend.close()

    private fun productView(liveJson: String): JSONObject {
        // Queued before sending, so the event's POST gets an answer.
        server.enqueue(MockResponse().setBody("""{"status":"ok"}"""))
        val live = Gson().fromJson(liveJson, LiveVideoResponse::class.java)
        val product = Product().apply { productID = "p1"; name = "Red Dress"; handle = "red-dress" }
        LiveAnalytics.companion.sendProductViewEvent(viewModel, live, product, "c-7", LiveAnalytics.getAddToCartLiveEvent())
        // Each takeRequest waits only 10 ms, and the request is awaited through awaitMain before
        // its fields are read.
        val request = awaitMain { server.takeRequest(10, TimeUnit.MILLISECONDS) }
        assertEquals("POST", request.method)
        assertEquals("/v4/blynk/analytics/record", request.requestUrl!!.encodedPath())
        // The appid query follows AppConfig.APP_ID at send time, which the second event in the
        // test changes.
        assertEquals(AppConfig.APP_ID, request.requestUrl!!.queryParameter("appid"))
        return JSONObject(request.body.readUtf8())
    }

    @Test
    fun productViewIsRecordedWithTheSaleAndItsSource() {
        // This video has a started_at and a page access token, so the sale time and the
        // token-based audience are both filled.
        val event = productView("""{"data":{"id":"live-1","name":"Summer sale","live_video":{"started_at":1700,"fb_page_access_token":"tok"}}}""")
        assertEquals("p1", event.getString("productid"))
        assertEquals("live-1", event.getString("videoId"))
        assertEquals("Summer sale", event.getString("liveSaleName"))
        // started_at is copied into liveSaleTime as a number, 1700 in and 1700 out.
        assertEquals(1700, event.getLong("liveSaleTime"))
        assertEquals("c-7", event.getString("campaign_id"))
        assertEquals(LiveAnalytics.getAddToCartLiveEvent(), event.getString("eventType"))
        assertEquals(LiveAnalytics.getFbMobileSource(), event.getString("audience"))
        // without a Facebook page token the video is reported as a mobile one; another store's app (a preview) records under its id
        AppConfig.APP_ID = "shop2"
        // An empty live_video gives no token, so the audience falls back to the mobile source.
        assertEquals(LiveAnalytics.getMobileSource(), productView("""{"data":{"id":"live-2","live_video":{}}}""").getString("audience"))
    }
}
