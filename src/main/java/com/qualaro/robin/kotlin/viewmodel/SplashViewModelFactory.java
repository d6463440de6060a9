/*
 * Builds SplashViewModel objects for ViewModelProvider. The constructor creates a SplashRepository
 * from the context, the SplashApi that SplashApiInitializer makes from the splash Retrofit client,
 * and the DAO of the RobinDatabase instance for the context. Create gives that repository to each
 * new view model.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.database.RobinDatabase;
import com.qualaro.robin.kotlin.data.network.SplashApi;
import com.qualaro.robin.kotlin.repository.SplashRepository;
import com.qualaro.robin.kotlin.viewmodel2.SplashViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SplashViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final Lazy apiLazy = LazyKt.lazy(SplashApiInitializer.INSTANCE);

    private final SplashRepository repository;

    private final SplashApi getApi() {
        return (SplashApi)this.apiLazy.getValue();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        T viewModel = (T)(new SplashViewModel(this.repository));
        return viewModel;
    }

    public SplashViewModelFactory(Context context) {
        super();
        // Arguments evaluate left to right, so the api exists before the database is looked up.
        this.repository = SplashRepository.FACTORY.create(context, this.getApi(), RobinDatabase.Companion.getInstance(context).getDao());
    }
}
