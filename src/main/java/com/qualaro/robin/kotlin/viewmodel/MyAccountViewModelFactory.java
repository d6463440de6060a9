/*
 * Supplies OrderViewModel objects to ViewModelProvider. The constructor reads the lazy
 * MyAccountApi, so the service is built during construction. It then stores one
 * MyAccountRepository made from that service and the context, and create reuses that repository
 * for each new view model.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.MyAccountApi;
import com.qualaro.robin.kotlin.repository.MyAccountRepository;
import com.qualaro.robin.kotlin.viewmodel2.OrderViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MyAccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(MyAccountApiInitializer.INSTANCE);

    private final MyAccountRepository repository;

    /**
     * The first call runs MyAccountApiInitializer.invoke, and the Lazy caches the result for later
     * calls.
     */
    private final MyAccountApi getApi() {
        return (MyAccountApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new OrderViewModel(this.repository));
        return viewModel;
    }

    public MyAccountViewModelFactory(Context context) {
        super();
        this.repository = MyAccountRepository.FACTORY.create(context, this.getApi());
    }
}
