/*
 * Checks that a reorder with no active network fails with the offline message and never reaches
 * the server. The server's request count is zero.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.repository.ReorderRepository
import com.qualaro.robin.kotlin.viewmodel.ReOrderViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReorderViewModelTest {
    private val backend = TestBackend(ReorderRepository.FACTORY)
    private val viewModel = ReOrderViewModelFactory(backend.context).create(ReorderViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun offlineReorderFailsWithoutARequest() {
        backend.goOffline()
        var error: Throwable? = null
        viewModel.reorder("1001", { throw AssertionError() }) { error = it }
        // Read right after the call, so the error is expected to be delivered before reorder
        // returns.
        assertEquals("NO INTERNET CONNECTION", error!!.message)
        // Zero recorded requests shows that the connectivity check comes before any HTTP call.
        assertEquals(0, backend.server.requestCount)
    }
}
