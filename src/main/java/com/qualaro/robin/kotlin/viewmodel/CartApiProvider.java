/*
 * Stateless Kotlin function object, shared through INSTANCE, that CartViewModelFactory passes to
 * LazyKt.lazy to create its CartApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.CartApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CartApiProvider extends Lambda<CartApi> implements Function0<CartApi> {
    public static final CartApiProvider INSTANCE = new CartApiProvider();

    CartApiProvider() {
        super(0);
    }

    @Override
    public final CartApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(CartApi.class);
    }
}
