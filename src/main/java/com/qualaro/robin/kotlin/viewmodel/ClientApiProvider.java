/*
 * Zero-argument function object handed by ClientViewModelFactory to LazyKt.lazy so the ClientApi
 * is only created when first needed.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.ClientApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClientApiProvider extends Lambda<ClientApi> implements Function0<ClientApi> {
    public static final ClientApiProvider INSTANCE = new ClientApiProvider();

    ClientApiProvider() {
        super(0);
    }

    @Override
    public final ClientApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(ClientApi.class);
    }
}
