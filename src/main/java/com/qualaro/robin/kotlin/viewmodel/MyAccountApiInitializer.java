/*
 * Function object that, when invoked by the Lazy in MyAccountViewModelFactory, asks Retrofit to
 * build a MyAccountApi implementation.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.MyAccountApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class MyAccountApiInitializer extends Lambda<MyAccountApi> implements Function0<MyAccountApi> {

    /**
     * Holds no fields, so one shared instance serves all factory objects.
     */
    public static final MyAccountApiInitializer INSTANCE = new MyAccountApiInitializer();

    @Override
    public final MyAccountApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(MyAccountApi.class);
    }

    MyAccountApiInitializer() {
        // Declares arity 0 for Function0.
        super(0);
    }
}
