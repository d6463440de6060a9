/*
 * Builds one LiveVideoRepository from the context and a lazily created LiveVideoApi. Passes that
 * repository to each LiveVideoViewModel it makes.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.LiveVideoApi;
import com.qualaro.robin.kotlin.repository.LiveVideoRepository;
import com.qualaro.robin.kotlin.viewmodel2.LiveVideoViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LiveVideoViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * As a field initialiser this exists before the constructor body, so the constructor can call
     * getApi().
     */
    private final Lazy api = LazyKt.lazy(LiveVideoApiProvider.INSTANCE);

    private final LiveVideoRepository repository;


    public LiveVideoViewModelFactory(@NotNull Context context) {
        // The lazy api is resolved for the first time here, while constructing.
        this.repository = LiveVideoRepository.FACTORY.getInstance(context, getApi());
    }

    private LiveVideoApi getApi() {
        return (LiveVideoApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a new LiveVideoViewModel on each call, all sharing the constructor's repository.
        return (T) new LiveVideoViewModel(repository);
    }

}
