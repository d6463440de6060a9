/*
 * Supplies LoginViewModelFactory's Kotlin Lazy with a LoginApi service object, which Retrofit
 * creates only when that lazy value is first read.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.LoginApi;
import com.qualaro.robin.kotlin.data.network.NetworkClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class LoginApiInitializer extends Lambda<LoginApi> implements Function0<LoginApi> {

    /**
     * Stateless, so this single instance is shared by every factory.
     */
    public static final LoginApiInitializer INSTANCE = new LoginApiInitializer();

    @Override
    public final LoginApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(LoginApi.class);
    }

    LoginApiInitializer() {
        // Arity 0, matching Function0.
        super(0);
    }
}
