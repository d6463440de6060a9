/*
 * Builds AddressViewModel objects for ViewModelProvider from one MyAddressRepository. The
 * constructor creates that repository from the context and the MyAddressApi held by a Kotlin Lazy,
 * and each create call returns a new view model sharing it.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.MyAddressApi;
import com.qualaro.robin.kotlin.repository.MyAddressRepository;
import com.qualaro.robin.kotlin.viewmodel2.AddressViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MyAddressViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(MyAddressApiInitializer.INSTANCE);

    private final MyAddressRepository repository;

    private final MyAddressApi getApi() {
        return (MyAddressApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new AddressViewModel(this.repository));
        return viewModel;
    }

    public MyAddressViewModelFactory(Context context) {
        super();
        // Reading getApi here forces the lazy at construction, so the service exists before the
        // first create.
        this.repository = MyAddressRepository.FACTORY.create(context, this.getApi());
    }
}
