/*
 * Turns the MyOrdersApi into AvailabilityViewModel objects for ViewModelProvider. The constructor
 * builds a MyOrdersRepository from the context and the lazily created api, and create wraps that
 * same repository in a new view model on each call.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.MyOrdersApi;
import com.qualaro.robin.kotlin.repository.MyOrdersRepository;
import com.qualaro.robin.kotlin.viewmodel2.AvailabilityViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MyOrdersViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(MyOrdersApiInitializer.INSTANCE);

    private final MyOrdersRepository repository;

    private final MyOrdersApi getApi() {
        return (MyOrdersApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not read, so T must be assignable from AvailabilityViewModel.
        T viewModel = (T)(new AvailabilityViewModel(this.repository));
        return viewModel;
    }

    public MyOrdersViewModelFactory(Context context) {
        super();
        this.repository = MyOrdersRepository.FACTORY.create(context, this.getApi());
    }
}
