package com.qualaro.robin.kotlin.viewmodel2

import app.model.Order
import com.qualaro.robin.kotlin.repository.ReorderRepository2
import com.qualaro.robin.kotlin.viewmodel.MyOrdersViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AvailabilityViewModelTest {
    private val backend = TestBackend(ReorderRepository2.FACTORY)
    private val viewModel = MyOrdersViewModelFactory(backend.context).create(AvailabilityViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun customerOrdersAndAnOrdersLineItems() {
        backend.reply("""{"orders":[{"order_id":"1001","order_name":"#1001","total_price":"20","created_at":"2024-06-01T10:00:00Z",
            "financial_status":"pending","translate_key":"order_pending","order_status_url":"https://shop.example/orders/1001"}]}""")
        var orders: List<Order>? = null
        viewModel.getAvailability("shop1", "c77", { orders = it }) { throw it }
        assertEquals("order_pending", awaitMain { orders }.single().orderStatusTranslateKey)
        assertEquals("/v3/get_orders?appid=shop1&customer_id=c77", backend.path())

        backend.reply("""{"order":{"line_items":[{"variant_id":"v1","quantity":1}]}}""")
        var order: String? = null
        viewModel.reorder("1001", { order = it.string() }) { throw it }
        assertEquals(1, JSONObject(awaitMain { order }).getJSONObject("order").getJSONArray("line_items").length())
        assertEquals("/v1/getOrdersById?appid=shop1&order_id=1001", backend.path())

        backend.reply("{}", 404)
        var error: Throwable? = null
        viewModel.reorder("404", { throw AssertionError() }) { error = it }
        assertTrue(awaitMain { error } is HttpException)
    }
}
