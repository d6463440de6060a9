package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.model.AppAnalytics
import com.qualaro.robin.kotlin.model.PushNotificationAnalytics
import com.qualaro.robin.kotlin.repository.AppAnalyticsRepository
import com.qualaro.robin.kotlin.viewmodel.AnalyticsViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AnalyticsViewModelTest {
    private val backend = TestBackend(AppAnalyticsRepository.factory)
    private val viewModel = AnalyticsViewModelFactory(backend.context).create(AnalyticsViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun storeAnalyticsSummaryAndPushCampaignPages() {
        backend.reply("""{"status":"true","data":{"total_sales":1200,"total_orders":8,"average_order_value":150.5,
            "top_sold_products":[{"key":"Tee","doc_count":5}],"app_funnel":{},"currency_format":"${'$'}{{amount}}"}}""")
        var summary: AppAnalytics? = null
        viewModel.loadAppAnalytics("shop1", { summary = it }, { throw it })
        awaitMain { summary }
        assertEquals("/appAnalytics?appid=shop1", backend.path())
        assertEquals(1200, summary!!.data.total_sales)
        assertEquals("Tee", summary!!.data.top_sold_products[0].key)
        assertEquals(5, summary!!.data.top_sold_products[0].doc_count)

        backend.reply("""{"offset":"2","notifications":[{"id":"n1","head":{"en":"Sale"},"body":{"en":"50% off"},
            "total_device":"10","total_open":"4","ctr":"40","campaign_name":"Summer","sent_date":"2024-06-01"}]}""")
        var page: PushNotificationAnalytics? = null
        viewModel.loadPushNotificationAnalytics("shop1", "1", { page = it }, { throw it })
        awaitMain { page }
        assertEquals("/pushNotificationAnalytics?appid=shop1&page=1", backend.path())
        assertEquals("2", page!!.offset)
        assertEquals("Sale", page!!.notifications[0].head.en)
        assertEquals("50% off", page!!.notifications[0].body.en)
    }

    @Test
    fun serverErrorAndNoNetworkReachTheErrorBlock() {
        backend.reply("{}", 500)
        var error: Throwable? = null
        viewModel.loadAppAnalytics("shop1", { throw AssertionError("no summary expected") }, { error = it })
        assertTrue(awaitMain { error } is HttpException)

        backend.goOffline()
        error = null
        viewModel.loadPushNotificationAnalytics("shop1", "1", { throw AssertionError() }, { error = it })
        assertEquals("NO INTERNET CONNECTION", error!!.message)
        assertEquals(1, backend.server.requestCount)
    }
}
