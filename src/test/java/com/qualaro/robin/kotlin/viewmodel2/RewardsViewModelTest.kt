/*
 * Exercises the rewards view model against a TestBackend in two steps within one test. A queued
 * JSON reply answers the birthday update, and then the loss of the network makes the earn-rewards
 * request fail at once.
 */
package com.qualaro.robin.kotlin.viewmodel2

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
    fun birthdayGivesItsPointsAndOfflineFails() {
        // The reply's total_points of 170.0 is what the success callback should carry.
        backend.reply("""{"status":"true","total_points":170.0,"data":[]}""")
        var afterBirthday: RewardsResponse? = null
        viewModel.updateBirthdate("ann@example.com", "1990-05-17", { afterBirthday = it }) { throw it }
        // The zero delta demands an exact match with the value in the reply.
        assertEquals(170.0, awaitMain { afterBirthday }.totalPoints, 0.0)
        // The query carries the "shop1" app id that TestBackend sets, and "@" is percent-encoded
        // as %40.
        assertEquals("/updateBirthday?appid=shop1&email=ann%40example.com&birthdate=1990-05-17", backend.path())

        // No reply is queued for the second call, so only the offline check can answer it.
        backend.goOffline()
        var error: Throwable? = null
        viewModel.fetchEarnRewards("ann@example.com", { throw AssertionError() }) { error = it }
        assertEquals("NO INTERNET CONNECTION", error!!.message)
    }
}
