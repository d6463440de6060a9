/*
 * Retrofit calls for product reviews, each returning a Deferred of a typed response. The review
 * list is paged by an Int page number, and the detail call finds one review by product and review
 * id. Posting a review and voting both return ProductReviewResponse. The points call is the same
 * request as in ProductDetailApi.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.ProductReviewBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.ProductReviewResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.ReviewDetailsResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Product reviews: pages of reviews (as PickupApi fetches them), one review, a new review, votes, earned points. */
interface ProductReviewApi {
    @GET("v4/rewardearnpoints")
    fun getRedeemEarnPoints(
        @Query("email") email: String,
        @Query("rule_type") ruleType: String,
        @Query("appid") appId: String
    ): Deferred<RedeemResponse>

    /**
     * The parameter is named answerId, but the annotation makes it fill the review_id key.
     */
    @POST("reviewVote")
    fun postVoteAsync(
        @Query("appid") appId: String,
        @Query("review_id") answerId: String,
        @Body voteAnswerRequestBody: VoteAnswerRequestBody
    ): Deferred<ProductReviewResponse>

    /**
     * comments is a Boolean sent as "true" or "false" in the query.
     */
    @GET("reviewDetail")
    fun getReviewDetailAsync(
        @Query("appid") appId: String,
        @Query("productid") productId: String,
        @Query("review_id") reviewId: String,
        @Query("comments") comments: Boolean
    ): Deferred<ReviewDetailsResponse>

    @POST("review")
    fun productReviewAsync(@Body productReviewBody: ProductReviewBody): Deferred<ProductReviewResponse>

    /**
     * page is sent as its number, so page 2 becomes page=2.
     */
    @GET("v1/reviews")
    fun getReviewAsync(
        @Query("appid") appId: String,
        @Query("productid") productId: String,
        @Query("page") page: Int
    ): Deferred<ProductReviewResponse>
}
