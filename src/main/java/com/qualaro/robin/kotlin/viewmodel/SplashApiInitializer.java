package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.SplashApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the splash API service; it uses a different Retrofit client than the other services.
final class SplashApiInitializer extends Lambda<SplashApi> implements Function0<SplashApi> {

    /**
     * Stateless; one instance serves every SplashViewModelFactory.
     */
    public static final SplashApiInitializer INSTANCE = new SplashApiInitializer();

    @Override
    public final SplashApi invoke() {
        // Runs once per Lazy, on the first getValue().
        return NetworkClient.ApiClient.getSplashRetrofit().create(SplashApi.class);
    }

    SplashApiInitializer() {
        // Arity 0, as Function0 requires.
        super(0);
    }
}
