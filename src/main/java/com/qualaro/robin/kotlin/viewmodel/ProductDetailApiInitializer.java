/*
 * Function0 backing the Lazy in ProductDetailViewModelFactory; its invoke asks Retrofit for a
 * ProductDetailApi, and the Lazy stores that result.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.ProductDetailApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class ProductDetailApiInitializer extends Lambda<ProductDetailApi> implements Function0<ProductDetailApi> {

    /**
     * Stateless, so this one instance is shared wherever it is passed to LazyKt.lazy.
     */
    public static final ProductDetailApiInitializer INSTANCE = new ProductDetailApiInitializer();

    @Override
    public final ProductDetailApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(ProductDetailApi.class);
    }

    ProductDetailApiInitializer() {
        super(0);
    }
}
