/*
 * Makes ReorderViewModel objects for ViewModelProvider. The constructor forces the lazy ReOrderApi
 * and builds one ReorderRepository from it and the context, and each create call returns a new
 * ReorderViewModel around that repository.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.ReOrderApi;
import com.qualaro.robin.kotlin.repository.ReorderRepository;
import com.qualaro.robin.kotlin.viewmodel2.ReorderViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ReOrderViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(ReOrderApiInitializer.INSTANCE);

    private final ReorderRepository repository;

    private final ReOrderApi getApi() {
        return (ReOrderApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, so T must be a type that ReorderViewModel can be assigned to.
        T viewModel = (T)(new ReorderViewModel(this.repository));
        return viewModel;
    }

    public ReOrderViewModelFactory(Context context) {
        super();
        this.repository = ReorderRepository.FACTORY.create(context, this.getApi());
    }
}
