/*
 * Exposes the live-video listing as a single ApiRequest built on the default and main dispatchers.
 * Its request step calls the API with the app id constant and awaits the response, so the network
 * call runs only when ApiRequest invokes it. Each call to getLiveVideos yields a fresh request
 * object.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.LiveVideoApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

final class LiveVideoDataSourceImpl implements LiveVideoRepository {
    private final LiveVideoApi liveVideoApi;

    public LiveVideoDataSourceImpl(Context context, LiveVideoApi liveVideoApi) {
        this.liveVideoApi = liveVideoApi;
    }

    /**
     * Static accessor the anonymous request uses to reach the API field.
     */
    public static final LiveVideoApi access$getLiveVideoApi$p(LiveVideoDataSourceImpl $this) {
        return $this.liveVideoApi;
    }

    @Override
    public ApiRequest<LiveVideoResponse> getLiveVideos() {
        return new ApiRequest<LiveVideoResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super LiveVideoResponse> continuation) {
                LiveVideoApi api = access$getLiveVideoApi$p(LiveVideoDataSourceImpl.this);
                return api.audienceLiveVideoDataAsync(Constants.APP_ID).await(continuation);
            }
        };
    }
}
