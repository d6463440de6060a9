/*
 * Supplies CustomDeliveryViewModel instances backed by a single CartRepository. The constructor
 * builds that repository from the context and a lazily created CartApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.CartApi;
import com.qualaro.robin.kotlin.repository.CartRepository;
import com.qualaro.robin.kotlin.viewmodel2.CustomDeliveryViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CartViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * As a field initialiser this is ready before the constructor body, so getApi() there can
     * resolve it.
     */
    private final Lazy api = LazyKt.lazy(CartApiProvider.INSTANCE);
    private final CartRepository repository;


    public CartViewModelFactory(@NotNull Context context) {
        // getApi() forces the lazy during construction.
        this.repository = CartRepository.factory.getInstance(context, getApi());
    }


    private CartApi getApi() {
        return (CartApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Every call yields a new CustomDeliveryViewModel sharing the constructor's repository.
        return (T) new CustomDeliveryViewModel(repository);
    }
}
