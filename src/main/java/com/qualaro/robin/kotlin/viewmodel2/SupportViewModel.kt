/*
 * Wraps ProductDetailRepository calls that fetch a product's question list, post questions, vote
 * on answers and redeem earn points. Each method first checks connectionChecker. When offline,
 * errorBlock receives a "NO INTERNET CONNECTION" throwable and the repository is not called. When
 * online, the caller's callbacks go to onResult, error first and success second.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectionChecker
import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.AskQuestionResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.repository.ProductDetailRepository
import okhttp3.ResponseBody

class SupportViewModel(private val repository: ProductDetailRepository) : ViewModel() {

    fun loadProduct(
        productId: String,
        successBlock: (AskQuestionResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        // Fetches the product's question list. successBlock gets the LiveData's current value,
        // which the !! requires to be non-null.
        if (connectionChecker.isConnected())
            repository.getQuestionList(productId)
                .onResult(
                    errorBlock,
                    { successBlock(it.value!!) }
                )

        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun askQuestion(
        askQuestionRequestBody: AskQuestionRequestBody,
        successBlock: (ResponseBody) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (connectionChecker.isConnected())
            // Both callbacks pass through unchanged, so successBlock receives the raw
            // ResponseBody.
            repository.postQuestion(askQuestionRequestBody)
                .onResult(
                    errorBlock,
                    successBlock
                )
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun voteAnswer(
        answerId: Int,
        voteAnswerRequestBody: VoteAnswerRequestBody,
        successBlock: (AskQuestionResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (connectionChecker.isConnected())
            // answerId picks the answer and the body carries the vote. On success the caller gets
            // an AskQuestionResponse.
            repository.postVote(answerId, voteAnswerRequestBody)
                .onResult(
                    errorBlock,
                    successBlock
                )
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun redeemEarnPoints(
        email: String,
        ruleType: String,
        onRedeemEarnPointsSuccess: (RedeemResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        // email and ruleType are forwarded as given, with no checks here.
        if (connectionChecker.isConnected()) repository.getRedeemEarnPoints(email, ruleType)
            .onResult(
                errorBlock,
                onRedeemEarnPointsSuccess
            )
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }
}
