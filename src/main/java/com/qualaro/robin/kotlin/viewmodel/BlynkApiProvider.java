/*
 * Singleton zero-argument Kotlin function that BlynkViewModelFactory gives to LazyKt.lazy as the
 * recipe for its BlynkAnalyticsApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BlynkApiProvider extends Lambda<BlynkAnalyticsApi> implements Function0<BlynkAnalyticsApi> {
    public static final BlynkApiProvider INSTANCE = new BlynkApiProvider();

    BlynkApiProvider() {
        super(0);
    }

    @Override
    public final BlynkAnalyticsApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(BlynkAnalyticsApi.class);
    }
}
