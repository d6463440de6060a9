/*
 * Builds an AppAnalyticsRepository once, from the given context and a lazily created
 * AppAnalyticsApi. Hands that repository to every AnalyticsViewModel it creates.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi;
import com.qualaro.robin.kotlin.repository.AppAnalyticsRepository;
import com.qualaro.robin.kotlin.viewmodel2.AnalyticsViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AnalyticsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Field initialisers run before the constructor body, so getApi() in the constructor already
     * has this lazy to resolve.
     */
    private final Lazy api = LazyKt.lazy(AnalyticsApiProvider.INSTANCE);
    private final AppAnalyticsRepository repository;

    public AnalyticsViewModelFactory(@NotNull Context context) {
        // Calling getApi() here resolves the lazy during construction.
        this.repository = AppAnalyticsRepository.factory.getInstance(context, getApi());
    }

    private AppAnalyticsApi getApi() {
        return (AppAnalyticsApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds a new AnalyticsViewModel on every call, all sharing the one repository.
        return (T) new AnalyticsViewModel(repository);
    }

}
