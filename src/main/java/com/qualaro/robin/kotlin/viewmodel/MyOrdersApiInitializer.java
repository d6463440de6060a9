/*
 * Produces a MyOrdersApi from Retrofit each time invoke runs. MyOrdersViewModelFactory's Lazy
 * calls it once and caches the result.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.MyOrdersApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class MyOrdersApiInitializer extends Lambda<MyOrdersApi> implements Function0<MyOrdersApi> {

    public static final MyOrdersApiInitializer INSTANCE = new MyOrdersApiInitializer();

    @Override
    public final MyOrdersApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(MyOrdersApi.class);
    }

    MyOrdersApiInitializer() {
        // The 0 passed up is this lambda's arity, as Function0 takes no arguments.
        super(0);
    }
}
