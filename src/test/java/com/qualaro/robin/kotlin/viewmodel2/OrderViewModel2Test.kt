package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.repository.ReorderRepository
import com.qualaro.robin.kotlin.viewmodel.ReOrderViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderViewModel2Test {
    private val backend = TestBackend(ReorderRepository.FACTORY)
    private val viewModel = ReOrderViewModelFactory(backend.context).create(OrderViewModel2::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun reorderLoadsTheOrderAndChecksItsProductsAvailability() {
        backend.reply("""{"order":{"line_items":[{"variant_id":"v1","quantity":2}]}}""")
        var order: String? = null
        viewModel.reorder("1001", { order = it.string() }) { throw it }
        assertEquals("v1", JSONObject(awaitMain { order }).getJSONObject("order").getJSONArray("line_items").getJSONObject(0).getString("variant_id"))
        assertEquals("/v1/getOrdersById?appid=shop1&order_id=1001", backend.path())

        backend.reply("""{"available":[{"variant_id":"v1","stock":5}]}""")
        var availability: String? = null
        val url = backend.server.url("/checkout/availability?appid=shop1").toString()
        viewModel.postJson(url, JSONObject().put("line_items", "v1"), { availability = it.string() }) { throw it }
        assertEquals(5, JSONObject(awaitMain { availability }).getJSONArray("available").getJSONObject(0).getInt("stock"))
        val check = backend.request()
        assertEquals("POST /checkout/availability?appid=shop1", "${check.method} ${check.path}")
        assertEquals("""{"line_items":"v1"}""", check.body.readUtf8())
        assertEquals("application/json; charset=utf-8", check.getHeader("Content-Type"))
    }

    @Test
    fun offlineReorderFailsWithoutARequest() {
        backend.goOffline()
        var error: Throwable? = null
        viewModel.reorder("1001", { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
        assertEquals(0, backend.server.requestCount)
    }
}
