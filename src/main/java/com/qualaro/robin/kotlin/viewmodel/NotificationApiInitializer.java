/*
 * Lazy initializer for NotificationViewModelFactory: invoke asks Retrofit for a NotificationApi
 * implementation, and the surrounding Lazy keeps the result so this runs once per factory.
 */
package com.qualaro.robin.kotlin.viewmodel;

import com.qualaro.robin.kotlin.data.network.NetworkClient;
import com.qualaro.robin.kotlin.data.network.NotificationApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily builds the API service from the shared Retrofit client.
final class NotificationApiInitializer extends Lambda<NotificationApi> implements Function0<NotificationApi> {

    /**
     * Stateless singleton, reused by every factory's Lazy field.
     */
    public static final NotificationApiInitializer INSTANCE = new NotificationApiInitializer();

    @Override
    public final NotificationApi invoke() {
        return NetworkClient.ApiClient.getRetrofit().create(NotificationApi.class);
    }

    NotificationApiInitializer() {
        super(0);
    }
}
