/*
 * Zero-argument Kotlin function object that AnalyticsViewModelFactory passes to LazyKt.lazy to
 * build its AppAnalyticsApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnalyticsApiProvider extends Lambda<AppAnalyticsApi> implements Function0<AppAnalyticsApi> {
    public static final AnalyticsApiProvider INSTANCE = new AnalyticsApiProvider();

    AnalyticsApiProvider() {
        super(0);
    }

    @Override
    public final AppAnalyticsApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(AppAnalyticsApi.class);
    }
}
