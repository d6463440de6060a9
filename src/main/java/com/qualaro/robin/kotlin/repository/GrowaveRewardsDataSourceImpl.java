/*
 * Wraps each rewards endpoint of the injected API in an ApiRequest whose request step calls the
 * endpoint and awaits its result. Nothing goes over the network until ApiRequest invokes that
 * step. Every request is built with the default and main dispatchers and sends Constants.APP_ID
 * alongside the caller's arguments. All the anonymous requests share the single API instance held
 * here and read it through the static accessor.
 */
package com.qualaro.robin.kotlin.repository;

import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.robin.kotlin.model.EarnRewardsResponse;
import com.qualaro.robin.kotlin.model.RedeemResponse;
import com.qualaro.robin.kotlin.model.RewardsResponse;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

final class GrowaveRewardsDataSourceImpl implements GrowaveRewardsRepository {
   private final GrowaveRewardsApi growaveRewardsApi;

   public GrowaveRewardsDataSourceImpl(GrowaveRewardsApi growaveRewardsApi) {
      super();
      this.growaveRewardsApi = growaveRewardsApi;
   }

   /**
    * Static accessor the anonymous requests below use to read the shared API field.
    */
   public static final GrowaveRewardsApi access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl $this) {
      return $this.growaveRewardsApi;
   }

   @Override
   public ApiRequest<RedeemResponse> getRedeemEarnPoints(String email, String ruleType) {
      return new ApiRequest<RedeemResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super RedeemResponse> continuation) {
            GrowaveRewardsApi api = access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl.this);
            // Argument order differs from the other endpoints in this class: email and rule type
            // come first and the app id last.
            return api.getRedeemEarnPoints(email, ruleType, Constants.APP_ID).await(continuation);
         }
      };
   }

   @Override
   public ApiRequest<RedeemResponse> redeemReward(int rewardId, String email) {
      return new ApiRequest<RedeemResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super RedeemResponse> continuation) {
            GrowaveRewardsApi api = access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl.this);
            // The app id comes first, then reward id and email, which reverses this method's own
            // parameter order.
            return api.loadRedeemRewards(Constants.APP_ID, rewardId, email).await(continuation);
         }
      };
   }

   @Override
   public ApiRequest<EarnRewardsResponse> getEarnRewards(String email) {
      return new ApiRequest<EarnRewardsResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super EarnRewardsResponse> continuation) {
            GrowaveRewardsApi api = access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl.this);
            return api.EarnGrowaveRewardsAsync(Constants.APP_ID, email).await(continuation);
         }
      };
   }

   @Override
   public ApiRequest<RewardsResponse> getRewards(String email) {
      return new ApiRequest<RewardsResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super RewardsResponse> continuation) {
            GrowaveRewardsApi api = access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl.this);
            return api.getGrowaveRewardsAsync(Constants.APP_ID, email).await(continuation);
         }
      };
   }

   @Override
   public ApiRequest<RewardsResponse> updateBirthday(String email, String birthdate) {
      return new ApiRequest<RewardsResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
         @Override
         protected Object request(Continuation<? super RewardsResponse> continuation) {
            GrowaveRewardsApi api = access$getGrowaveRewardsApi$p(GrowaveRewardsDataSourceImpl.this);
            // The birthdate string is passed through unchanged, so its format is whatever the
            // caller supplies.
            return api.updateBirthday(Constants.APP_ID, email, birthdate).await(continuation);
         }
      };
   }
}
