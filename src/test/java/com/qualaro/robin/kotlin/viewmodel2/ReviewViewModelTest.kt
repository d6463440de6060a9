/*
 * Checks that submitting a product review with no active network ends in the error callback with
 * the offline message. The review body is built first and the network is cleared only just before
 * the call.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.data.request.ProductReviewBody
import com.qualaro.robin.kotlin.repository.ProductReviewRepository
import com.qualaro.robin.kotlin.viewmodel.ProductReviewViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewViewModelTest {
    private val backend = TestBackend(ProductReviewRepository.FACTORY)
    private val viewModel = ProductReviewViewModelFactory(backend.context).create(ReviewViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun reviewSubmittedOfflineSaysSo() {
        // A full review body with every field filled except the last, which is empty.
        val review = ProductReviewBody("shop1", "Ann", "ann@example.com", "p1", "5", "Great", "Lovely fit", "Summer dress", "")
        backend.goOffline()
        var error: Throwable? = null
        // The success block throws, so only the error path satisfies the test.
        viewModel.submitReview(review, { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
