/*
 * Retrofit calls that identify the customer by email and the app by appid. Every value goes in the
 * query string, so even the POST calls send no body. Each call returns a Deferred of a typed
 * response.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.model.EarnRewardsResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.RewardsResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The Growave loyalty program through the platform backend: earn rules, rewards, redeeming, birthday. */
interface GrowaveRewardsApi {
    /**
     * Each query key comes from its annotation, so this method's different argument order does not
     * change the request.
     */
    @GET("v4/rewardearnpoints")
    fun getRedeemEarnPoints(
        @Query("email") email: String,
        @Query("rule_type") ruleType: String,
        @Query("appid") appId: String
    ): Deferred<RedeemResponse>

    /**
     * reward_id is sent as the decimal text of the Int, so 42 becomes reward_id=42.
     */
    @POST("redeemRewards")
    fun loadRedeemRewards(
        @Query("appid") appId: String,
        @Query("reward_id") rewardId: Int,
        @Query("email") email: String
    ): Deferred<RedeemResponse>

    @GET("earnGrowaveRewards")
    fun EarnGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<EarnRewardsResponse>

    @GET("growaveRewards")
    fun getGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<RewardsResponse>

    /**
     * birthdate is sent exactly as the caller passes it.
     */
    @POST("updateBirthday")
    fun updateBirthday(
        @Query("appid") appId: String,
        @Query("email") email: String,
        @Query("birthdate") birthdate: String
    ): Deferred<RewardsResponse>
}
