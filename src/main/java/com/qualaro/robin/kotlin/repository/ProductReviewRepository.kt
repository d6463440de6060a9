/*
 * Defines product review calls: reward points, voting on reviews, fetching one review, submitting
 * a review and paging through a product's reviews. The companion factory checks that its argument
 * array holds a Context, then a ProductReviewApi, and returns a ProductReviewRepositoryImpl built
 * from them.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.ProductReviewApi
import com.qualaro.robin.kotlin.data.request.ProductReviewBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.dialogs.DebugLog
import com.qualaro.robin.kotlin.model.ProductReviewResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.ReviewDetailsResponse

interface ProductReviewRepository {
  fun getRedeemEarnPoints(email: String, ruleType: String): ApiRequest<RedeemResponse>
  fun postReviewVote(answerId: String, voteAnswerRequestBody : VoteAnswerRequestBody): ApiRequest<ProductReviewResponse>
  fun getReviewDetail(productId: String, reviewId: String): ApiRequest<ReviewDetailsResponse>
  fun submitReview(productReviewBody: ProductReviewBody) : ApiRequest<ProductReviewResponse>
  fun getReviewsByPage(productId: String, page: Int) : ApiRequest<ProductReviewResponse>
  companion object FACTORY : LazyValue<ProductReviewRepository>() {
    // Type checks run in index order, so a bad Context is reported before the API is examined. An
    // array with fewer than two items throws on indexing and goes through the same catch.
    override fun create(args: Array<out Any?>): ProductReviewRepository {
        try {
            if (args[0] !is Context) {
                throw IllegalArgumentException("args[0] must be a Context")
            }
            val context = args[0] as Context
            if (args[1] !is ProductReviewApi) {
                throw IllegalArgumentException("args[1] must be a LoginRepository")
            }
          val api = args[1]  as ProductReviewApi
            return ProductReviewRepositoryImpl(
                context,
              api
            )

        } catch (e: java.lang.Exception) {
            // The failure is logged through DebugLog, then rethrown as a RuntimeException that
            // keeps only the message.
            DebugLog.log("ProductReviewRepository", e.message.toString())
            throw java.lang.RuntimeException(e.message.toString())
        }
    }
  }
}
