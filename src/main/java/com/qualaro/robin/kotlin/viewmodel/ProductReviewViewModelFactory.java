/*
 * Supplies ReviewViewModel objects to ViewModelProvider from a single ProductReviewRepository. The
 * constructor makes that repository from the context and the ProductReviewApi it pulls from a
 * Kotlin Lazy, and create builds a fresh view model around it on each call.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.ProductReviewApi;
import com.qualaro.robin.kotlin.repository.ProductReviewRepository;
import com.qualaro.robin.kotlin.viewmodel2.ReviewViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProductReviewViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(ProductReviewApiInitializer.INSTANCE);

    private final ProductReviewRepository repository;

    private final ProductReviewApi getApi() {
        // The first read runs ProductReviewApiInitializer; later reads return the same api.
        return (ProductReviewApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new ReviewViewModel(this.repository));
        return viewModel;
    }

    public ProductReviewViewModelFactory(Context context) {
        super();
        this.repository = ProductReviewRepository.FACTORY.create(context, this.getApi());
    }
}
