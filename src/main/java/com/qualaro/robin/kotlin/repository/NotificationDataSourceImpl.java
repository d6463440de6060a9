/*
 * Provides notifications as an ApiRequest built on the default and main dispatchers, whose request
 * step calls the notification API and awaits its response. Unlike most data sources here, this one
 * takes the app id from the caller instead of from Constants.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.NotificationApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.robin.kotlin.model.NotificationResponse;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

final class NotificationDataSourceImpl implements NotificationRepository {
    private final NotificationApi notificationApi;

    public NotificationDataSourceImpl(Context context, NotificationApi notificationApi) {
        this.notificationApi = notificationApi;
    }

    /**
     * Static accessor the anonymous request uses to read the API field.
     */
    public static final NotificationApi access$getNotificationApi$p(NotificationDataSourceImpl $this) {
        return $this.notificationApi;
    }

    @Override
    public ApiRequest<NotificationResponse> getNotifications(String appId) {
        return new ApiRequest<NotificationResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super NotificationResponse> continuation) {
                return access$getNotificationApi$p(NotificationDataSourceImpl.this).getNotificationsAsync(appId).await(continuation);
            }
        };
    }
}
