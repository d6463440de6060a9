package com.qualaro.robin.kotlin.ui.account.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.jayleighs.R
import com.qualaro.robin.kotlin.rewards.RewardsPagerAdapter

/** The Growave rewards: RewardsPagerAdapter's rewards and earn pages; the rewards page hands up the customer's points, shown above. */
class RewardsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // null, and the pager saves no state: its pages hold the pager and a callback, so they are built again rather than restored
        super.onCreate(null)
        setContentView(R.layout.activity_rewards)
        val host = Fragment()
        supportFragmentManager.beginTransaction().add(host, "rewards").commitNow()
        val pager = findViewById<ViewPager2>(R.id.rewards_pager)
        pager.isSaveEnabled = false
        val points = findViewById<TextView>(R.id.rewards_points)
        pager.adapter = RewardsPagerAdapter(host, arrayOf(getString(R.string.str_redeem), getString(R.string.str_earn)), pager) {
            points.text = getString(R.string.points).replace("{{points}}", it.toString())
        }
    }
}
