/*
 * Declares the rewards calls (redeem, birthday update, reward and earn-rule lookups, rule-based
 * point redemption), each returning an ApiRequest, and builds GrowaveRewardsDataSourceImpl from an
 * untyped argument array. The factory checks that slot 0 is a Context and slot 1 a
 * GrowaveRewardsApi, but hands only the api to the implementation.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.dialogs.DebugLog
import com.qualaro.robin.kotlin.model.EarnRewardsResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.RewardsResponse

interface GrowaveRewardsRepository {

    fun redeemReward(rewardId: Int, email: String) : ApiRequest<RedeemResponse>
    fun updateBirthday(email: String, birthdate: String) : ApiRequest<RewardsResponse>
    fun getRewards(email: String): ApiRequest<RewardsResponse>
    fun getEarnRewards(email: String): ApiRequest<EarnRewardsResponse>
    fun getRedeemEarnPoints(email: String, ruleType: String) : ApiRequest<RedeemResponse>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<GrowaveRewardsRepository?>() {
        override fun create(args: Array<out Any?>): GrowaveRewardsRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is GrowaveRewardsApi) {
                    args[1] as GrowaveRewardsApi
                } else {
                    throw IllegalArgumentException("args[1] must be a LoginRepository")
                }

                // The Context is checked for type only and not passed on, so a wrong slot 0 still
                // fails construction.
                GrowaveRewardsDataSourceImpl(dataSource)
            } catch (e: Exception) {
                // Failures are logged under the repository's tag before being rethrown as a
                // RuntimeException that carries only the message text, not the original exception.
                DebugLog.log("GrowaveRewardsRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
