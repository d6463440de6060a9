/*
 * Builds a ClientRepository once from the context and a lazily created ClientApi. Returns
 * NotificationViewModel instances that all use that repository.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.ClientApi;
import com.qualaro.robin.kotlin.repository.ClientRepository;
import com.qualaro.robin.kotlin.viewmodel2.NotificationViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ClientViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Initialised ahead of the constructor body, so the getApi() call there can resolve it.
     */
    private final Lazy api = LazyKt.lazy(ClientApiProvider.INSTANCE);

    private final ClientRepository repository;


    public ClientViewModelFactory(@NotNull Context context) {
        // The lazy api is first resolved here, while the factory is constructed.
        this.repository = ClientRepository.FACTORY.getInstance(context, getApi());

    }

    private ClientApi getApi() {
        return (ClientApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A new NotificationViewModel is created per call, each over the same repository.
        return (T) new NotificationViewModel(repository);
    }
}
