/*
 * Provides RegistrationViewModel objects to ViewModelProvider. The constructor resolves the
 * RegisterApi from its Kotlin Lazy and stores a RegisterRepository built from it and the context,
 * which create shares with each new view model.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.RegisterApi;
import com.qualaro.robin.kotlin.repository.RegisterRepository;
import com.qualaro.robin.kotlin.viewmodel2.RegistrationViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RegisterViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(RegisterApiInitializer.INSTANCE);

    private final RegisterRepository repository;

    private final RegisterApi getApi() {
        return (RegisterApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new RegistrationViewModel(this.repository));
        return viewModel;
    }

    public RegisterViewModelFactory(Context context) {
        super();
        // Calling getApi here means the api is built during construction, not at the first create
        // call.
        this.repository = RegisterRepository.FACTORY.create(context, this.getApi());
    }
}
