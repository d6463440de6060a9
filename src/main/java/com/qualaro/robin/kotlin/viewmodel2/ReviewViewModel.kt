/*
 * Sends review and points requests: fetching one review, paging through a product's reviews,
 * redeeming or earning points, submitting a review and voting on an answer. Each method checks
 * connectivity.isOnline(). When online, it calls the matching repository method and subscribes
 * with the error block first and the success block second. When offline, it calls the error block
 * at once with a "NO INTERNET CONNECTION" Throwable. None of them catches exceptions, so anything
 * thrown while subscribing reaches the caller.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel

import com.qualaro.robin.kotlin.connectivity
import com.qualaro.robin.kotlin.data.request.ProductReviewBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.ProductReviewResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.ReviewDetailsResponse
import com.qualaro.robin.kotlin.repository.ProductReviewRepository

class ReviewViewModel(private val repository: ProductReviewRepository) : ViewModel() {

    fun loadReview(productId: String, reviewId: String, successBlock: (ReviewDetailsResponse) -> Unit, errorBlock: (Throwable) -> Unit) {
        if(connectivity.isOnline())
            // The offline error is delivered synchronously on the calling thread, before any
            // request is made.
            repository.getReviewDetail(productId, reviewId).subscribe(errorBlock, successBlock)
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun loadProductReviews(productId: String, pageNumber: Int, successBlock: (ProductReviewResponse) -> Unit, errorBlock:(Throwable) -> Unit) {
        if(connectivity.isOnline())
            // pageNumber is passed through as given, with no range check here.
            repository.getReviewsByPage(productId, pageNumber).subscribe(errorBlock, successBlock)
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun redeemEarnPoints(email: String, ruleType: String, onRedeemEarnPointsSuccess: (RedeemResponse) -> Unit, errorBlock: (Throwable) -> Unit){
        if(connectivity.isOnline())
            repository.getRedeemEarnPoints(email, ruleType).subscribe(errorBlock, onRedeemEarnPointsSuccess)
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun submitReview(productReviewBody: ProductReviewBody, OnReviewSuccess: (ProductReviewResponse) -> Unit, onErrorReturn: (Throwable) -> Unit){
        if(connectivity.isOnline())
            repository.submitReview(productReviewBody).subscribe(onErrorReturn, OnReviewSuccess)
        else onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    fun voteAnswer(answerId: String, voteAnswerRequestBody: VoteAnswerRequestBody, successBlock: (ProductReviewResponse) -> Unit, errorBlock: (Throwable) -> Unit){
        if(connectivity.isOnline())
            repository.postReviewVote(answerId, voteAnswerRequestBody).subscribe(errorBlock, successBlock)
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }
}
