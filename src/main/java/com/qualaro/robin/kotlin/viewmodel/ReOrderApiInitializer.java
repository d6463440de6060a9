/*
 * Kotlin Function0 that builds a ReOrderApi with Retrofit. ReOrderViewModelFactory passes it to
 * LazyKt.lazy, so it runs on the first read of that lazy.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.ReOrderApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class ReOrderApiInitializer extends Lambda<ReOrderApi> implements Function0<ReOrderApi> {

    /**
     * Stateless, hence a single shared instance.
     */
    public static final ReOrderApiInitializer INSTANCE = new ReOrderApiInitializer();

    @Override
    public final ReOrderApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(ReOrderApi.class);
    }

    ReOrderApiInitializer() {
        // Arity 0.
        super(0);
    }
}
