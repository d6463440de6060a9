/*
 * Creates LeafletViewModel instances that all share one LeafletRepository. The constructor builds
 * that repository from the context and a lazily made LeafletApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.LeafletApi;
import com.qualaro.robin.kotlin.repository.LeafletRepository;
import com.qualaro.robin.kotlin.viewmodel2.LeafletViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LeafletViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Set up before the constructor body runs, which the constructor's getApi() call relies on.
     */
    private final Lazy api = LazyKt.lazy(LeafletApiProvider.INSTANCE);

    private final LeafletRepository repository;


    public LeafletViewModelFactory(@NotNull Context context) {
        // getApi() resolves the lazy api here, during construction.
        this.repository = LeafletRepository.FACTORY.getInstance(context, getApi());
    }

    private LeafletApi getApi() {
        return (LeafletApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each call builds a new LeafletViewModel over the same repository.
        return (T) new LeafletViewModel(repository);
    }
}
