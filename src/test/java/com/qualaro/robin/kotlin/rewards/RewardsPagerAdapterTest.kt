/*
 * Exercises RewardsPagerAdapter's GetRewardsFragment and EarnRewardsFragment pages inside a
 * ViewPager2 owned by a bare host fragment. A TestBackend answers their requests in queue order.
 * page() signs a customer in, builds the pager on first use and waits for the wanted page's
 * RecyclerView; row() waits for a bound row. The tests cover redeeming a reward after
 * confirmation, a translated redeem label, and the Earn button moving to the Earn page, whose
 * rules share a referral link or open a link that earns points. The points callback collects each
 * reported total.
 */
package com.qualaro.robin.kotlin.rewards

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.kotlin.repository.GrowaveRewardsRepository
import com.qualaro.robin.kotlin.ui.growaverewards.fragment.EarnRewardsFragment
import com.qualaro.robin.kotlin.ui.growaverewards.fragment.GetRewardsFragment
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardsPagerAdapterTest {
    private val backend = TestBackend(GrowaveRewardsRepository.FACTORY)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The pager's fragments are children of this host, so page() finds them in its
     * childFragmentManager.
     */
    private val host = Fragment()
    /**
     * Receives each points total the pager reports, in order, as Ints.
     */
    private val points = mutableListOf<Int>()
    private val pager = ViewPager2(activity)
    /**
     * Saved so the translation test's replacement of rootJson can be undone.
     */
    private val savedRoot = AppConfig.rootJson

    @After
    fun tearDown() {
        backend.close()
        // The current user is global, so logging out keeps the next test signed out until page()
        // signs in again.
        Customer.logoutUser()
        AppConfig.loyaltyProgramEnabled = false
        AppConfig.rootJson = savedRoot
    }

    private fun <T : Fragment> page(type: Class<T>): RecyclerView {
        // Signed in on every call; the redeem and earn requests below carry this email.
        Customer.setCurrentUser(Customer().apply { email = "ann@example.com" })
        // The host fragment and adapter are set up only on the first call, and later calls just
        // lay out again to reach another page.
        if (pager.adapter == null) {
            activity.supportFragmentManager.beginTransaction().add(host, "rewards").commitNow()
            activity.setContentView(pager)
            pager.adapter = RewardsPagerAdapter(host, arrayOf("Rewards", "Earn"), pager) { points += it }
        }
        return awaitMain {
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 480, 1600)
            // Yields null until a fragment of the wanted type has created its view, which is the
            // list itself, so awaitMain keeps retrying.
            host.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view as RecyclerView?
        }
    }

    private fun row(list: RecyclerView, position: Int): View = awaitMain {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        // Gives null until the page's reply has arrived and the row is bound.
        list.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun rewardIsRedeemedAfterConfirmingAndItsCodeShown() {
        // The total of 120.0 is reported as 120; the 100-point reward offers redemption, while the
        // 500-point one shows Earn.
        backend.reply("""{"status":"true","total_points":120.0,"data":[{"rule_id":7,"title":"10% off","type":"percentage",
            "reward_amount":"10","points":100},{"rule_id":8,"title":"Free shipping","type":"free_shipping","points":500}]}""")
        val list = page(GetRewardsFragment::class.java)
        val first = row(list, 0)
        assertEquals(listOf(120), points)
        assertEquals("Redeem for 100 points", text(first, R.id.tvRewardDiscountCode))
        assertEquals("Earn", text(row(list, 1), R.id.btnReward))

        // The first tap only opens the confirmation layout, whose message joins the reward title
        // and its points.
        first.findViewById<View>(R.id.btnReward).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.rlRedeemLayout).visibility)
        assertEquals("Get 10% off for 100 points", text(first, R.id.tvRedeemMsg))
        // Two replies are queued: the redeem answer, then the reloaded list carrying the issued
        // discount code and the lowered total of 20.
        backend.reply("""{"status":"true","data":{}}""")
        backend.reply("""{"status":"true","total_points":20.0,"data":[{"rule_id":7,"title":"10% off","type":"percentage",
            "reward_amount":"10","points":100,"discount_code":"GW-10OFF"}]}""")
        first.findViewById<View>(R.id.imgApproveButton).performClick()
        // Waits for the second points report, which comes from the reload after redeeming.
        awaitMain { points.takeIf { it.size == 2 } }
        assertEquals(listOf(120, 20), points)
        assertEquals("GW-10OFF", text(row(list, 0), R.id.tvRewardDiscountCode))
        assertEquals("COPY", text(row(list, 0), R.id.btnReward))
        // The first recorded request is the initial list load; the next is the redeem POST, with
        // the email URL-encoded.
        backend.request()
        assertEquals("POST /redeemRewards?appid=shop1&reward_id=7&email=ann%40example.com", backend.request().let { "${it.method} ${it.path}" })
    }

    @Test
    fun translatedRedeemButtonStillOpensTheRedeemLayout() {
        // A translation for button_redeem replaces the label, and the tap is expected to open the
        // redeem layout all the same.
        AppConfig.rootJson = JSONObject().put("translations", JSONObject().put("button_redeem", "Einlösen"))
        backend.reply("""{"status":"true","total_points":120.0,"data":[{"rule_id":7,"title":"10% off","type":"percentage",
            "reward_amount":"10","points":100}]}""")
        val first = row(page(GetRewardsFragment::class.java), 0)
        assertEquals("Einlösen", text(first, R.id.btnReward))
        first.findViewById<View>(R.id.btnReward).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.rlRedeemLayout).visibility)
    }

    @Test
    fun earnButtonTurnsToTheEarnPageWhoseReferRuleShares() {
        // A zero total against a 500-point reward gives the Earn button; the second reply is the
        // Earn page's rule list.
        backend.reply("""{"status":"true","total_points":0.0,"data":[{"rule_id":8,"title":"Free shipping","points":500}]}""")
        backend.reply("""{"status":"true","data":[{"title":"Refer a Friend","description":"Give 10%","receiver_val":"10%",
            "referal_link":"https://shop.example/r/ann","sender_val":"50"},{"title":"Follow us","rule_type":"instagram_follow",
            "share_url":{"name":"Instagram","type":"url","value":"https://instagram.example/shop"}}]}""")
        row(page(GetRewardsFragment::class.java), 0).findViewById<View>(R.id.btnReward).performClick()
        // Earn turns the pager to its second page, index 1.
        assertEquals(1, pager.currentItem)
        val refer = row(page(EarnRewardsFragment::class.java), 0)
        refer.performClick()
        // The share goes through a chooser, so the shared text sits inside its EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://shop.example/r/ann", share.getStringExtra(Intent.EXTRA_TEXT))

        // a rule's link opens, and following it earns the rule's points
        AppConfig.loyaltyProgramEnabled = true
        // Takes the two list loads off the queue, so the next path() is the request sent by the
        // tap.
        backend.request(); backend.request()
        // With the loyalty program on, tapping the follow rule opens its share_url value and sends
        // its rule_type to earn points.
        row(page(EarnRewardsFragment::class.java), 1).performClick()
        assertEquals("https://instagram.example/shop", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        assertEquals("/v4/rewardearnpoints?email=ann@example.com&rule_type=instagram_follow&appid=shop1", backend.path())
    }
}
