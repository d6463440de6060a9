package com.qualaro.robin.kotlin.viewmodel2

import app.model.Customer
import app.model.Order
import com.qualaro.robin.kotlin.repository.MyAccountRepository
import com.qualaro.robin.kotlin.viewmodel.MyAccountViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderViewModelTest {
    private val backend = TestBackend(MyAccountRepository.FACTORY)
    private val viewModel = MyAccountViewModelFactory(backend.context).create(OrderViewModel::class.java)

    @After
    fun tearDown() {
        backend.close()
        Customer.currentUser = null
    }

    @Test
    fun accountShowsTheSignedInCustomersOrders() {
        Customer.initCurrentUser()
        Customer.currentUser.id = "c77"
        backend.reply("""{"orders":[{"order_id":"1001","order_name":"#1001","total_price":"59.90","created_at":"2024-06-01T10:00:00Z",
            "financial_status":"paid","order_status_url":"https://shop.example/orders/1001"}]}""")
        var orders: List<Order>? = null
        viewModel.getOrders({ orders = it }) { throw it }
        val order = awaitMain { orders }.single()
        assertEquals("#1001", order.orderNumber)
        assertEquals("2024-06-01", order.orderDate)
        assertEquals("paid", order.orderStatus)
        assertEquals(59.9f, order.totalPrice, 0.001f)
        assertEquals("/v3/get_orders?appid=shop1&customer_id=c77", backend.path())

        backend.goOffline()
        var error: Throwable? = null
        viewModel.getOrders({ throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
