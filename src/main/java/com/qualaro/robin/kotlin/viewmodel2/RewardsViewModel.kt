/*
 * Wraps the rewards repository calls for earning, listing and redeeming rewards, for earn-point
 * rules and for birthday updates, each keyed by customer email. Every method first checks the
 * connection; when offline, the error callback gets a "NO INTERNET CONNECTION" Throwable and the
 * repository is not called. Otherwise the repository's result goes unchanged to the success
 * callback, or its failure to the error callback, and no state is kept between calls.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.model.EarnRewardsResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.RewardsResponse
import com.qualaro.robin.kotlin.repository.GrowaveRewardsRepository

class RewardsViewModel(private val repository: GrowaveRewardsRepository) : ViewModel() {

    fun fetchEarnRewards(email: String, successBlock: ((EarnRewardsResponse) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.getEarnRewards(email).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun fetchRewards(email: String, successBlock: ((RewardsResponse) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.getRewards(email).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Passes ruleId and email straight to the repository; the outcome arrives as a RedeemResponse.
     */
    fun redeemReward(ruleId: Int, email: String, successBlock: ((RedeemResponse) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.redeemReward(ruleId, email).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Returns the same RedeemResponse type as redeemReward, with ruleType passed to the repository
     * alongside email.
     */
    fun fetchRedeemEarnPoints(email: String, ruleType: String, onRedeemEarnPointsSuccess: ((RedeemResponse) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.getRedeemEarnPoints(email, ruleType).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { onRedeemEarnPointsSuccess(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * The birthdate goes to the repository exactly as the caller formatted it, with no parsing
     * here. Success yields a RewardsResponse, the same type fetchRewards returns.
     */
    fun updateBirthdate(email: String, birthdate: String, successBlock: ((RewardsResponse) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.updateBirthday(email, birthdate).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
