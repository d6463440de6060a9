/*
 * Builds HomeActivity from a pages config holding two countdown_timer addons, one ending about two
 * days and three hours ahead and one that ended a minute ago, then checks both CountdownTimerView
 * instances. The running one shows its title and timer with days visible and its banner hidden,
 * and after the looper is advanced its day and hour digits read 02 and 03. The ended one shows its
 * banner instead of the timer. The saved pages object is restored after the test.
 */
package com.qualaro.robin.kotlin.customWidget.countdown

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownTimerViewTest {
    /**
     * Saved so tearDown can restore the global pages config.
     */
    private val oldPages = AppConfig.getPagesJSONObject()

    @After
    fun tearDown() = AppConfig.setPagesJSONObject(oldPages)

    /**
     * end_time is inserted as epoch seconds in a JSON string.
     */
    private fun countdown(endTime: Long) = """{"type":"countdown_timer","name":"Sale","show":true,
        "title":{"name":"Sale ends in","showTitle":true,"fontSize":"16","fontType":"bold","textColor":"#111827"},
        "config":{"type":"collection","value":"1001","end_time":"$endTime","imageUrl":"https://img.example/b.png","aspectRatio":"0.41"},
        "data":[{"name":"Sale","type":"collection","value":"1001","imageUrl":"https://img.example/b.png","aspectRatio":0.41}]}"""

    @Test
    fun countdownRunsToEndTimeThenShowsBanner() {
        val now = System.currentTimeMillis() / 1000
        // Ends 2*86400 + 3*3600 + 600 = 184200 s ahead; after a few seconds about 184197 s remain,
        // which is 2 days (172800) plus 11397 s, or 3 hours (10800) and about 597 s, so the 600 s
        // margin keeps the hours at 3.
        AppConfig.setPagesJSONObject(JSONObject("""{"home":{"title":"Shop","bgColor":"#FFFFFF","toolbar":{},"addons":[
            ${countdown(now + 2 * 86400 + 3 * 3600 + 600)},${countdown(now - 60)}]}}"""))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val container = home.findViewById<LinearLayout>(R.id.home_container)
        // Destructuring takes the first two CountdownTimerView children, in addon order.
        val (running, ended) = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<CountdownTimerView>()

        assertEquals("Sale ends in", running.findViewById<TextView>(R.id.header_label).text.toString())
        assertEquals(View.VISIBLE, running.findViewById<View>(R.id.timer_layout).visibility)
        assertEquals(View.VISIBLE, running.findViewById<View>(R.id.days_view).visibility)
        assertEquals(View.GONE, running.findViewById<View>(R.id.bannerView).visibility)
        // Advances the looper so the timer updates its digits at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Each two-digit value is split across a prefix and a suffix TextView, so the two are
        // joined before comparing.
        assertEquals("02", running.findViewById<TextView>(R.id.days_prefix).text.toString() + running.findViewById<TextView>(R.id.days_suffix).text)
        assertEquals("03", running.findViewById<TextView>(R.id.hrs_prefix).text.toString() + running.findViewById<TextView>(R.id.hrs_suffix).text)

        // past its end time the widget shows its banner instead of the timer
        assertEquals(View.GONE, ended.findViewById<View>(R.id.timer_layout).visibility)
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.bannerView).visibility)
    }
}
