package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.model.EarnRewardsResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.model.RewardsResponse
import com.qualaro.robin.kotlin.repository.GrowaveRewardsRepository
import com.qualaro.robin.kotlin.viewmodel.GrowaveRewardsViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardsViewModelTest {
    private val backend = TestBackend(GrowaveRewardsRepository.FACTORY)
    private val viewModel = GrowaveRewardsViewModelFactory(backend.context).create(RewardsViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun earnRulesRewardsAndPoints() {
        backend.reply("""{"status":"true","data":[{"title":"Birthday gift","rule_type":"birthday_gift","points":"50",
            "description":"On your birthday","receiver_val":"","referal_link":"","sender_val":""}]}""")
        var rules: EarnRewardsResponse? = null
        viewModel.fetchCustomer("ann@example.com", { rules = it }) { throw it }
        assertEquals("birthday_gift", awaitMain { rules }.data[0].ruleType)
        assertEquals("/earnGrowaveRewards?appid=shop1&email=ann%40example.com", backend.path())

        backend.reply("""{"status":"true","total_points":120.0,"data":[{"rule_id":7,"title":"10% off","type":"percentage",
            "reward_amount":"10","points":100}]}""")
        var rewards: RewardsResponse? = null
        viewModel.fetchCustomerInfo("ann@example.com", { rewards = it }) { throw it }
        assertEquals(120.0, awaitMain { rewards }.totalPoints, 0.0)
        assertEquals(7, rewards!!.rewards[0].ruleId)
        assertEquals("/growaveRewards?appid=shop1&email=ann%40example.com", backend.path())
    }

    @Test
    fun redeemEarnAndBirthday() {
        backend.reply("""{"status":"true","data":{}}""")
        var redeemed: RedeemResponse? = null
        viewModel.fetchRewardPoints(7, "ann@example.com", { redeemed = it }) { throw it }
        assertEquals("true", awaitMain { redeemed }.status)
        val redeem = backend.request()
        assertEquals("POST /redeemRewards?appid=shop1&reward_id=7&email=ann%40example.com", "${redeem.method} ${redeem.path}")

        backend.reply("""{"status":"true"}""")
        var earned: RedeemResponse? = null
        viewModel.redeemPoints("ann@example.com", "review", { earned = it }) { throw it }
        awaitMain { earned }
        assertEquals("/v4/rewardearnpoints?email=ann%40example.com&rule_type=review&appid=shop1", backend.path())

        backend.reply("""{"status":"true","total_points":170.0,"data":[]}""")
        var afterBirthday: RewardsResponse? = null
        viewModel.updateBirthdate("ann@example.com", "1990-05-17", { afterBirthday = it }) { throw it }
        assertEquals(170.0, awaitMain { afterBirthday }.totalPoints, 0.0)
        assertEquals("/updateBirthday?appid=shop1&email=ann%40example.com&birthdate=1990-05-17", backend.path())

        backend.goOffline()
        var error: Throwable? = null
        viewModel.fetchCustomer("ann@example.com", { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
