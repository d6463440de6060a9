/*
 * Retrofit calls for a product's questions. Asking posts a request body and returns raw text.
 * Listing and voting both return AskQuestionResponse, so a vote replies in the same shape as the
 * list. The points call uses the same path and keys as GrowaveRewardsApi.getRedeemEarnPoints.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.AskQuestionResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A product's questions and answers (list, ask, vote) and the loyalty points earned for them. */
interface ProductDetailApi {
    @GET("v4/rewardearnpoints")
    fun getRedeemEarnPoints(
        @Query("email") email: String,
        @Query("rule_type") ruleType: String,
        @Query("appid") appId: String
    ): Deferred<RedeemResponse>

    @POST("question")
    fun postQuestionAsync(@Body askQuestionRequestBody: AskQuestionRequestBody): Deferred<ResponseBody>

    /**
     * Both the product id and appid go in the query string.
     */
    @GET("questions")
    fun getQuestionsListAsync(@Query("productid") productId: String, @Query("appid") appId: String): Deferred<AskQuestionResponse>

    /**
     * The answer id is sent as an Int query value, and the vote itself is the body.
     */
    @POST("answerVote")
    fun postVoteAsync(
        @Query("appid") appId: String,
        @Query("answer_id") answerId: Int,
        @Body voteAnswerRequestBody: VoteAnswerRequestBody
    ): Deferred<AskQuestionResponse>
}
