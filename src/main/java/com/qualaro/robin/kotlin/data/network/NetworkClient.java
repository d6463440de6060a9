package com.qualaro.robin.kotlin.data.network;

import app.model.AppConfig;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the platform backend (AppConfig.BASE_API_URL): Gson bodies, Deferred results.
 * Reached as NetworkClient.Companion and NetworkClient.ApiClient.
 */
public final class NetworkClient {
    public static final NetworkClient Companion = new NetworkClient();
    public static final NetworkClient ApiClient = Companion;

    private Retrofit retrofit;

    private NetworkClient() {
    }

    /** The shared client, rebuilt when the backend address changed. */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl())) {
            retrofit = build();
        }
        return retrofit;
    }

    /** The splash's own client, built for each start. */
    public Retrofit getSplashRetrofit() {
        return build();
    }

    private static String baseUrl() {
        return AppConfig.BASE_API_URL.endsWith("/") ? AppConfig.BASE_API_URL : AppConfig.BASE_API_URL + "/";
    }

    private static Retrofit build() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build();
    }
}
