/*
 * Creates NotificationListViewModel objects for ViewModelProvider. Construction reads the lazy
 * NotificationApi, which builds it right away, and combines it with the context into one
 * NotificationRepository. Every create call hands that repository to a new view model, so all view
 * models from one factory share it.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.NotificationApi;
import com.qualaro.robin.kotlin.repository.NotificationRepository;
import com.qualaro.robin.kotlin.viewmodel2.NotificationListViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class NotificationViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(NotificationApiInitializer.INSTANCE);

    private final NotificationRepository repository;

    private final NotificationApi getApi() {
        // The Lazy runs NotificationApiInitializer on the first read and returns the cached value
        // after that.
        return (NotificationApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new NotificationListViewModel(this.repository));
        return viewModel;
    }

    public NotificationViewModelFactory(Context context) {
        super();
        this.repository = NotificationRepository.FACTORY.create(context, this.getApi());
    }
}
