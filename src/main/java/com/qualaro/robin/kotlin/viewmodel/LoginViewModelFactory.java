/*
 * Creates LoginViewModel objects for ViewModelProvider. Construction resolves the lazy LoginApi
 * and wraps it with the context into one LoginRepository, which every later create call passes to
 * a fresh view model.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.LoginApi;
import com.qualaro.robin.kotlin.repository.LoginRepository;
import com.qualaro.robin.kotlin.viewmodel2.LoginViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * Instance field initializers run before the constructor body, so this is ready when getApi is
     * called there.
     */
    private final Lazy apiLazy = LazyKt.lazy(LoginApiInitializer.INSTANCE);

    private final LoginRepository repository;

    private final LoginApi getApi() {
        return (LoginApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, so T must accept a LoginViewModel.
        T viewModel = (T)(new LoginViewModel(this.repository));
        return viewModel;
    }

    public LoginViewModelFactory(Context context) {
        super();
        this.repository = LoginRepository.FACTORY.create(context, this.getApi());
    }
}
