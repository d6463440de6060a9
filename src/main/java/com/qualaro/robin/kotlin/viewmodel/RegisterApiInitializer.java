/*
 * Builds a RegisterApi through Retrofit when invoked. RegisterViewModelFactory uses it as a lazy
 * initializer, so it runs at most once per factory.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.RegisterApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class RegisterApiInitializer extends Lambda<RegisterApi> implements Function0<RegisterApi> {

    /**
     * Holds nothing, so one instance can be shared by every factory.
     */
    public static final RegisterApiInitializer INSTANCE = new RegisterApiInitializer();

    @Override
    public final RegisterApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(RegisterApi.class);
    }

    RegisterApiInitializer() {
        super(0);
    }
}
