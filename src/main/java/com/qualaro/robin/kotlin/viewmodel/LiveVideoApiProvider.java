/*
 * Shared zero-argument Kotlin function that LiveVideoViewModelFactory passes to LazyKt.lazy as the
 * way to build its LiveVideoApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.LiveVideoApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LiveVideoApiProvider extends Lambda<LiveVideoApi> implements Function0<LiveVideoApi> {
    public static final LiveVideoApiProvider INSTANCE = new LiveVideoApiProvider();

    LiveVideoApiProvider() {
        super(0);
    }

    @Override
    public final LiveVideoApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(LiveVideoApi.class);
    }
}
