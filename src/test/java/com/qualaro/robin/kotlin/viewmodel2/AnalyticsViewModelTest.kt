/*
 * Checks that AnalyticsViewModel passes failures to its error block. A 500 reply arrives as an
 * HttpException, and going offline reports NO INTERNET CONNECTION without making a request.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.repository.AppAnalyticsRepository
import com.qualaro.robin.kotlin.viewmodel.AnalyticsViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

// The summary and the push campaign pages are tested on the analytics screen (DeveloperModeTest)
@RunWith(RobolectricTestRunner::class)
class AnalyticsViewModelTest {
    private val backend = TestBackend(AppAnalyticsRepository.factory)
    private val viewModel = AnalyticsViewModelFactory(backend.context).create(AnalyticsViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun serverErrorAndNoNetworkReachTheErrorBlock() {
        backend.reply("{}", 500)
        var error: Throwable? = null
        viewModel.loadAppAnalytics("shop1", { throw AssertionError("no summary expected") }, { error = it })
        // The error is set asynchronously, so awaitMain waits for it.
        assertTrue(awaitMain { error } is HttpException)

        backend.goOffline()
        error = null
        viewModel.loadPushNotificationAnalytics("shop1", "1", { throw AssertionError() }, { error = it })
        // The offline error is already set when the call returns, and the request count stays at
        // the one from the 500 call.
        assertEquals("NO INTERNET CONNECTION", error!!.message)
        assertEquals(1, backend.server.requestCount)
    }
}
