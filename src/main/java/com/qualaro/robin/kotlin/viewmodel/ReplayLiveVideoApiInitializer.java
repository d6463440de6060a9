/*
 * Zero-argument function that asks Retrofit for a ReplayLiveVideoApi.
 * ReplayLiveVideoViewModelFactory wraps it in a Kotlin Lazy, which calls invoke on the first read
 * and caches the service.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class ReplayLiveVideoApiInitializer extends Lambda<ReplayLiveVideoApi> implements Function0<ReplayLiveVideoApi> {

    /**
     * Stateless, so this instance is shared by all factories.
     */
    public static final ReplayLiveVideoApiInitializer INSTANCE = new ReplayLiveVideoApiInitializer();

    @Override
    public final ReplayLiveVideoApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(ReplayLiveVideoApi.class);
    }

    ReplayLiveVideoApiInitializer() {
        super(0);
    }
}
