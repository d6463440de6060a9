/*
 * Function object that LeafletViewModelFactory hands to LazyKt.lazy so that its LeafletApi is
 * created on first use.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.LeafletApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LeafletApiProvider extends Lambda<LeafletApi> implements Function0<LeafletApi> {
    public static final LeafletApiProvider INSTANCE = new LeafletApiProvider();

    LeafletApiProvider() {
        super(0);
    }

    @Override
    public final LeafletApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(LeafletApi.class);
    }
}
