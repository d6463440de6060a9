/*
 * Builds ApiRequest objects for one replay video and for a replay collection, and both go through
 * the injected replay API with the app id constant. Each request step calls the API and awaits its
 * response only when ApiRequest runs it. Arguments are captured when the request object is
 * created.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.robin.kotlin.model.video.ReplayCollectionResponse;
import com.qualaro.robin.kotlin.model.video.ReplayLiveVideoResponse;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

public final class ReplayLiveVideoDataSourceImpl implements ReplayLiveVideoRepository {
   private final ReplayLiveVideoApi replayLiveVideoApi;

   public ReplayLiveVideoDataSourceImpl(Context context, ReplayLiveVideoApi replayLiveVideoAPI) {
      super();
      this.replayLiveVideoApi = replayLiveVideoAPI;
   }

   /**
    * Static accessor through which the anonymous requests read the API field.
    */
   public static final ReplayLiveVideoApi access$getReplayLiveVideoApi$p(ReplayLiveVideoDataSourceImpl $this) {
      return $this.replayLiveVideoApi;
   }

   @Override
   public ApiRequest<ReplayLiveVideoResponse> getReplayVideo(String id) {
      return new ApiRequest<ReplayLiveVideoResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super ReplayLiveVideoResponse> continuation) {
            ReplayLiveVideoApi api = access$getReplayLiveVideoApi$p(ReplayLiveVideoDataSourceImpl.this);
            // The video id comes before the app id in this call.
            return api.getReplayLiveVideoAsync(id, Constants.APP_ID).await(continuation);
         }
      };
   }

   @Override
   public ApiRequest<ReplayCollectionResponse> getReplayCollection(String category, String startTime, String videoId) {
      return new ApiRequest<ReplayCollectionResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super ReplayCollectionResponse> continuation) {
            ReplayLiveVideoApi api = access$getReplayLiveVideoApi$p(ReplayLiveVideoDataSourceImpl.this);
            // The category leads and the app id follows. A fixed "20" string is sent third on
            // every call, and startTime and videoId are passed through unchanged.
            return api.getReplayCollectionAsync(category, Constants.APP_ID, "20", startTime, videoId).await(continuation);
         }
      };
   }
}
