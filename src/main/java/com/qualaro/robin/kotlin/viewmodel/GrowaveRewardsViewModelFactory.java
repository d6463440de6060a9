/*
 * Gives RewardsViewModel instances one shared GrowaveRewardsRepository. The repository is built
 * during construction from the context and a lazily created GrowaveRewardsApi.
 */
package com.qualaro.robin.kotlin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi;
import com.qualaro.robin.kotlin.repository.GrowaveRewardsRepository;
import com.qualaro.robin.kotlin.viewmodel2.RewardsViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GrowaveRewardsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Field initialisers run before the constructor body, so getApi() can already resolve this
     * lazy there.
     */
    private final Lazy api = LazyKt.lazy(GrowaveRewardsApiProvider.INSTANCE);

    private final GrowaveRewardsRepository repository;


    public GrowaveRewardsViewModelFactory(@NotNull Context context) {
        // The lazy api is computed at this point, on its first use.
        this.repository = GrowaveRewardsRepository.FACTORY.getInstance(context, getApi());
    }

    private GrowaveRewardsApi getApi() {
        return (GrowaveRewardsApi) api.getValue();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a new RewardsViewModel each time, all sharing the repository built in the
        // constructor.
        return (T) new RewardsViewModel(repository);
    }
}
