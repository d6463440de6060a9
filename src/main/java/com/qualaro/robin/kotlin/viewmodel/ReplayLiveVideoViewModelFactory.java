/*
 * Creates ReplayViewModel objects for ViewModelProvider, each wrapping the one
 * ReplayLiveVideoRepository that the constructor built from the context and the ReplayLiveVideoApi
 * read from a Kotlin Lazy. Because the constructor reads the lazy, the service is created along
 * with the factory.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi;
import com.qualaro.robin.kotlin.repository.ReplayLiveVideoRepository;
import com.qualaro.robin.kotlin.viewmodel2.ReplayViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ReplayLiveVideoViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(ReplayLiveVideoApiInitializer.INSTANCE);

    private final ReplayLiveVideoRepository repository;

    private final ReplayLiveVideoApi getApi() {
        return (ReplayLiveVideoApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Any requested class gets a ReplayViewModel; the cast to T is unchecked.
        T viewModel = (T)(new ReplayViewModel(this.repository));
        return viewModel;
    }

    public ReplayLiveVideoViewModelFactory(Context context) {
        super();
        this.repository = ReplayLiveVideoRepository.FACTORY.create(context, this.getApi());
    }
}
