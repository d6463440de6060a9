/*
 * Checks that a server failure on the notification inbox request reaches the error callback. A
 * TestBackend queues a 500 reply, and awaitMain idles the main looper until the callback has run.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.repository.NotificationRepository
import com.qualaro.robin.kotlin.viewmodel.NotificationViewModelFactory
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class NotificationListViewModelTest {
    private val backend = TestBackend(NotificationRepository.FACTORY)
    private val viewModel = NotificationViewModelFactory(backend.context).create(NotificationListViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun inboxFailureReachesTheErrorBlock() {
        backend.reply("oops", 500)
        var error: Throwable? = null
        // The success block throws, so a call that wrongly succeeds also fails the test.
        viewModel.getNotifications("shop1", { throw AssertionError() }) { error = it }
        // A 500 status surfaces as Retrofit's HttpException, not as a parse error of the body
        // "oops".
        assertTrue(awaitMain { error } is HttpException)
    }
}
