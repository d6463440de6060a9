/*
 * Kotlin zero-argument function that builds a MyAddressApi through Retrofit, used as the
 * initializer of MyAddressViewModelFactory's lazy field.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.MyAddressApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class MyAddressApiInitializer extends Lambda<MyAddressApi> implements Function0<MyAddressApi> {

    /**
     * No state is kept, so this one instance can back any number of Lazy objects.
     */
    public static final MyAddressApiInitializer INSTANCE = new MyAddressApiInitializer();

    @Override
    public final MyAddressApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(MyAddressApi.class);
    }

    MyAddressApiInitializer() {
        super(0);
    }
}
