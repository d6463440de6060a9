/*
 * Builds ApiRequest objects for product reviews and reward points: reading redeem/earn points for
 * an email, voting on an answer, loading one review or a page of reviews, and submitting a review.
 * Each request calls ProductReviewApi inside execute and awaits the result, using the Default and
 * Main dispatchers given to ApiRequest. Four of the five calls add Constants.APP_ID themselves,
 * while submitReview sends only the caller's body.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import app.common.model.Constants;

import com.qualaro.robin.kotlin.data.request.ProductReviewBody;
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody;
import com.qualaro.robin.kotlin.model.ProductReviewResponse;
import com.qualaro.robin.kotlin.model.RedeemResponse;
import com.qualaro.robin.kotlin.model.ReviewDetailsResponse;
import com.qualaro.robin.kotlin.data.network.ProductReviewApi;
import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

final class ProductReviewRepositoryImpl implements ProductReviewRepository {
    /**
     * Set once in the constructor and shared by every request this repository builds.
     */
    private final ProductReviewApi productReviewApi;

    public ProductReviewRepositoryImpl(Context context, ProductReviewApi productReviewApi) {
        this.productReviewApi = productReviewApi;
    }

    @Override
    public ApiRequest<RedeemResponse> getRedeemEarnPoints(String email, String ruleType) {
        return new ApiRequest<RedeemResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super RedeemResponse> continuation) {
                // The app id goes last here, after email and ruleType, whereas the other calls
                // pass it first.
                return productReviewApi.getRedeemEarnPoints(email, ruleType, Constants.APP_ID).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ProductReviewResponse> postReviewVote(String answerId, VoteAnswerRequestBody voteAnswerRequestBody) {
        return new ApiRequest<ProductReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ProductReviewResponse> continuation) {
                // answerId selects the answer being voted on, and the vote body is forwarded
                // unchanged.
                return productReviewApi.postVoteAsync(Constants.APP_ID, answerId, voteAnswerRequestBody).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ReviewDetailsResponse> getReviewDetail(String productId, String reviewId) {
        return new ApiRequest<ReviewDetailsResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ReviewDetailsResponse> continuation) {
                // Each detail request passes the literal true as the fourth argument, so callers
                // cannot change it.
                return productReviewApi.getReviewDetailAsync(Constants.APP_ID, productId, reviewId, true).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ProductReviewResponse> submitReview(ProductReviewBody sendReviewToServer) {
        return new ApiRequest<ProductReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ProductReviewResponse> continuation) {
                // No app id is added here, so the request carries only what sendReviewToServer
                // already holds.
                return productReviewApi.productReviewAsync(sendReviewToServer).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ProductReviewResponse> getReviewsByPage(String productId, int page) {
        return new ApiRequest<ProductReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ProductReviewResponse> continuation) {
                // page is forwarded as given, with no range check made here for zero or negative
                // values.
                return productReviewApi.getReviewAsync(Constants.APP_ID, productId, page).await(continuation);
            }
        };
    }
}
