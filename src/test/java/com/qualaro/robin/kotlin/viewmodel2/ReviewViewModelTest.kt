package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.data.request.ProductReviewBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.ProductReviewResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.ReviewDetailsResponse
import com.qualaro.robin.kotlin.repository.ProductReviewRepository
import com.qualaro.robin.kotlin.viewmodel.ProductReviewViewModelFactory
import org.json.JSONObject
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
    fun reviewsArePagedAndOneReviewIsShown() {
        backend.reply("""{"status":"true","rating":4.5,"review_count":12,"reviews":[{"id":"r1","customer_name":"Ann",
            "rating":5,"content":"Lovely fit","votes_up":1,"votes_down":0,"images":["https://img.example/r1.png"]}]}""")
        var page: ProductReviewResponse? = null
        viewModel.loadProductReviews("p1", 2, { page = it }) { throw it }
        assertEquals(12, awaitMain { page }.reviewCount)
        assertEquals("Lovely fit", page!!.reviews[0].content)
        assertEquals("/v1/reviews?appid=shop1&productid=p1&page=2", backend.path())

        backend.reply("""{"status":"true","reviews":[{"customer_name":"Ann","rating":5,"content":"Lovely fit"}]}""")
        var detail: ReviewDetailsResponse? = null
        viewModel.loadReview("p1", "r1", { detail = it }) { throw it }
        assertEquals("Ann", awaitMain { detail }.reviews[0]!!.customerName)
        assertEquals("/reviewDetail?appid=shop1&productid=p1&review_id=r1&comments=true", backend.path())
    }

    @Test
    fun reviewIsSubmittedVotedAndEarnsPoints() {
        backend.reply("""{"status":"true","reviews":[]}""")
        var submitted: ProductReviewResponse? = null
        val review = ProductReviewBody("shop1", "Ann", "ann@example.com", "p1", "5", "Great", "Lovely fit", "Summer dress", "")
        viewModel.submitReview(review, { submitted = it }) { throw it }
        assertEquals("true", awaitMain { submitted }.status)
        val post = backend.request()
        assertEquals("POST /review", "${post.method} ${post.path}")
        assertEquals("5", JSONObject(post.body.readUtf8()).getString("reviewRating"))

        backend.reply("""{"status":"true","reviews":[{"id":"r1","votes_up":2}]}""")
        var voted: ProductReviewResponse? = null
        viewModel.voteAnswer("r1", VoteAnswerRequestBody("upvote"), { voted = it }) { throw it }
        assertEquals(2, awaitMain { voted }.reviews[0].votesUp)
        assertEquals("/reviewVote?appid=shop1&review_id=r1", backend.path())

        backend.reply("""{"status":"true"}""")
        var earned: RedeemResponse? = null
        viewModel.redeemEarnPoints("ann@example.com", "review", { earned = it }) { throw it }
        awaitMain { earned }
        assertEquals("/v4/rewardearnpoints?email=ann%40example.com&rule_type=review&appid=shop1", backend.path())

        backend.goOffline()
        var error: Throwable? = null
        viewModel.submitReview(review, { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
