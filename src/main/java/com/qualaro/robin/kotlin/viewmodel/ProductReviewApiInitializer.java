/*
 * Creates the ProductReviewApi service object through Retrofit on demand. It is the initializer of
 * ProductReviewViewModelFactory's Kotlin Lazy, which keeps the result after the first read.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.ProductReviewApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class ProductReviewApiInitializer extends Lambda<ProductReviewApi> implements Function0<ProductReviewApi> {

    /**
     * No fields, so one instance serves every factory.
     */
    public static final ProductReviewApiInitializer INSTANCE = new ProductReviewApiInitializer();

    @Override
    public final ProductReviewApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(ProductReviewApi.class);
    }

    ProductReviewApiInitializer() {
        super(0);
    }
}
