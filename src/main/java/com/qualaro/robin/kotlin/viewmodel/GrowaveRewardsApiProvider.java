/*
 * Singleton zero-argument Kotlin function object that GrowaveRewardsViewModelFactory passes to
 * LazyKt.lazy to produce its GrowaveRewardsApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GrowaveRewardsApiProvider extends Lambda<GrowaveRewardsApi> implements Function0<GrowaveRewardsApi> {
    public static final GrowaveRewardsApiProvider INSTANCE = new GrowaveRewardsApiProvider();

    GrowaveRewardsApiProvider() {
        super(0);
    }

    @Override
    public final GrowaveRewardsApi invoke() {
        return NetworkClient.Companion.getRetrofit().create(GrowaveRewardsApi.class);
    }
}
