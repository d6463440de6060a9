/*
 * Checks that loading orders with no active network fails straight away, with the offline message
 * sent to the error callback.
 */
package com.qualaro.robin.kotlin.viewmodel2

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
    fun tearDown() = backend.close()

    @Test
    fun ordersNeedAConnection() {
        backend.goOffline()
        var error: Throwable? = null
        // The success block throws, so only the error path can satisfy the test; the message is
        // read right after the call.
        viewModel.getOrders({ throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
