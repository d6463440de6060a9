/*
 * Builds deferred network requests for analytics data. Each method wraps one AppAnalyticsApi call
 * in an ApiRequest given the Default and Main dispatchers. The API is called only when the
 * request's execute runs, not when the method returns. execute returns Object because, seen from
 * Java, a suspending call yields either the result or the coroutine suspension marker.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.model.AppAnalytics;
import com.qualaro.robin.kotlin.model.PushNotificationAnalytics;
import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi;
import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

final class AppAnalyticsRepositoryImpl implements AppAnalyticsRepository {
    private final AppAnalyticsApi appAnalyticsApi;

    public AppAnalyticsRepositoryImpl(Context context, AppAnalyticsApi appAnalyticsApi) {
        this.appAnalyticsApi = appAnalyticsApi;
    }

    @Override
    public ApiRequest<PushNotificationAnalytics> fetchPushNotificationAnalytics(String appId, String page) {
        return new ApiRequest<PushNotificationAnalytics>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super PushNotificationAnalytics> continuation) {
                // appId and page are captured by the anonymous class and passed on unchanged.
                // await suspends until the asynchronous call completes.
                return appAnalyticsApi.fetchPushNotificationAnalyticsAsync(appId, page).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<AppAnalytics> fetchAppAnalytics(String appId) {
        return new ApiRequest<AppAnalytics>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super AppAnalytics> continuation) {
                // The app id is the only argument, so each request built here always fetches the
                // same app's analytics.
                return appAnalyticsApi.fetchAppAnalyticsAsync(appId).await(continuation);
            }
        };
    }
}
