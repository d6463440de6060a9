/*
 * Produces ClientViewModel objects for ViewModelProvider, backed by one PreviewRepository. The
 * constructor builds that repository from the context, the lazily created PreviewApi and the DAO
 * of the RobinDatabase instance for that context, and create passes it to each new view model.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.database.RobinDatabase;
import com.qualaro.robin.kotlin.data.network.PreviewApi;
import com.qualaro.robin.kotlin.repository.PreviewRepository;
import com.qualaro.robin.kotlin.viewmodel2.ClientViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PreviewViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(PreviewApiInitializer.INSTANCE);

    private final PreviewRepository repository;

    private final PreviewApi getApi() {
        return (PreviewApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new ClientViewModel(this.repository));
        return viewModel;
    }

    public PreviewViewModelFactory(Context context) {
        super();
        // Java evaluates arguments left to right, so the api is built before the database instance
        // is fetched.
        this.repository = PreviewRepository.FACTORY.create(context, this.getApi(), RobinDatabase.Companion.getInstance(context).getDao());
    }
}
