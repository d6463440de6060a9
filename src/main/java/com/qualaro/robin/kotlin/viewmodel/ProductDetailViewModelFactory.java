/*
 * Hands SupportViewModel objects to ViewModelProvider. The constructor resolves the lazy
 * ProductDetailApi and builds one ProductDetailRepository with the context. Create then wraps that
 * repository in a new SupportViewModel on every call, whatever class is requested.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.ProductDetailApi;
import com.qualaro.robin.kotlin.repository.ProductDetailRepository;
import com.qualaro.robin.kotlin.viewmodel2.SupportViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProductDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(ProductDetailApiInitializer.INSTANCE);

    private final ProductDetailRepository repository;

    private final ProductDetailApi getApi() {
        return (ProductDetailApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new SupportViewModel(this.repository));
        return viewModel;
    }

    public ProductDetailViewModelFactory(Context context) {
        super();
        // getApi must run after apiLazy is set, which instance field initialization guarantees
        // before this body runs.
        this.repository = ProductDetailRepository.FACTORY.create(context, this.getApi());
    }
}
