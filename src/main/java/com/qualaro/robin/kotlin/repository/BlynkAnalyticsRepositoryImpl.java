/*
 * Sends four kinds of cart and checkout analytics events to a URL the caller supplies. Each method
 * captures the URL and payload in an ApiRequest built with the Default and Main dispatchers. When
 * that request's execute runs, it calls the matching BlynkAnalyticsApi method and awaits the raw
 * ResponseBody. No method here reads the body or checks the payload; both pass straight through.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckout;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest;
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi;
import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

public final class BlynkAnalyticsRepositoryImpl implements BlynkAnalyticsRepository {
    /**
     * Set once in the constructor and read by every execute override.
     */
    private BlynkAnalyticsApi blynkAnalyticsApi;

    public BlynkAnalyticsRepositoryImpl(Context context, BlynkAnalyticsApi blynkAnalyticsApi) {
        this.blynkAnalyticsApi = blynkAnalyticsApi;
    }

    @Override
    public ApiRequest<ResponseBody> sendRemoveFromCart(String url,
            BlynkAnalyticsRemoveCartRequest blynkAnalyticsRemoveCartRequest) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // The URL is given per call rather than fixed, so one repository instance can post
                // each event to a different endpoint.
                return blynkAnalyticsApi.blynkAnalyticsRemoveFromCartAsync(url, blynkAnalyticsRemoveCartRequest).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> sendAnalytics(String url, BlynkAnalyticsRequest blynkAnalyticsRequest) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // await is handed the continuation from execute, so this call may suspend and
                // return the suspension marker instead of a ResponseBody.
                return blynkAnalyticsApi.blynkAnalyticsAsync(url, blynkAnalyticsRequest).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> sendMakePayment(String url,
            BlynkAnalyticsMakePayment blynkAnalyticsMakePayment) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // The payment payload is forwarded as given; nothing is validated before sending.
                return blynkAnalyticsApi.blynkAnalyticsMakePaymentAsync(url, blynkAnalyticsMakePayment).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> sendCheckout(String url,
            BlynkAnalyticsCheckout blynkAnalyticsCheckoutClicked) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // The checkout payload arrives under the parameter name
                // blynkAnalyticsCheckoutClicked and is sent unchanged.
                return blynkAnalyticsApi.blynkAnalyticsCheckoutAsync(url, blynkAnalyticsCheckoutClicked).await(continuation);
            }
        };
    }
}
