/*
 * Builds a PreviewApi via Retrofit when PreviewViewModelFactory's Lazy is first read; the Lazy
 * caches it afterwards.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.PreviewApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class PreviewApiInitializer extends Lambda<PreviewApi> implements Function0<PreviewApi> {

    /**
     * Carries no state, so a single shared instance suffices for all factories.
     */
    public static final PreviewApiInitializer INSTANCE = new PreviewApiInitializer();

    @Override
    public final PreviewApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(PreviewApi.class);
    }

    PreviewApiInitializer() {
        // Arity 0.
        super(0);
    }
}
