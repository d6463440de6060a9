/*
 * Creates BlynkAnalyticsViewModel instances that all share one BlynkAnalyticsRepository. That
 * repository is built in the constructor from the context and a lazily made BlynkAnalyticsApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi;
import com.qualaro.robin.kotlin.repository.BlynkAnalyticsRepository;
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BlynkViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Initialised before the constructor body, which is what lets the constructor call getApi().
     */
    private final Lazy api = LazyKt.lazy(BlynkApiProvider.INSTANCE);
    private final BlynkAnalyticsRepository repository;


    public BlynkViewModelFactory(@NotNull Context context) {
        // The lazy value is computed here, on first use, during construction.
        this.repository = BlynkAnalyticsRepository.factory.getInstance(context, getApi());
    }

    private BlynkAnalyticsApi getApi() {
        return (BlynkAnalyticsApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each call returns a new BlynkAnalyticsViewModel over the same repository.
        return (T) new BlynkAnalyticsViewModel(repository);
    }
}
