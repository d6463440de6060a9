/*
 * Builds HomeActivity with two simpleList addons that carry widget_start_time and widget_end_time:
 * one started a minute ago and ends in 5 s, the other starts in an hour. Because LiveTimerHelper
 * reads real time, waitFor both pumps the main looper and sleeps against the wall clock. The test
 * expects the future widget hidden, the live one visible until its end passes and then hidden, and
 * both widget timer rows stored as not visible. tearDown restores the pages config and calls
 * forgetRobinDatabase.
 */
package com.qualaro.robin.kotlin.customWidget.countdown

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import com.qualaro.robin.kotlin.viewmodel2.forgetRobinDatabase
import com.qualaro.widget.simplelist.SimpleListView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LiveTimerHelperTest {
    /**
     * Saved so tearDown can restore the global pages config.
     */
    private val oldPages = AppConfig.getPagesJSONObject()

    @After
    fun tearDown() {
        AppConfig.setPagesJSONObject(oldPages)
        forgetRobinDatabase()
    }

    /**
     * start and end are inserted as epoch seconds in JSON strings.
     */
    private fun timedList(start: Long, end: Long) = """{"type":"simpleList","name":"Deals","show":true,"title":{"name":"","showTitle":false},
        "config":{"fontSize":15,"showArrow":true,"showDivider":true,"textPadding":12},"data":[{"name":"Deals","type":"collection","value":"1"}],
        "widget_start_time":"$start","widget_end_time":"$end"}"""

    // LiveTimerHelper reads the wall clock (java.util.Date), which Robolectric's clock does not move
    private fun wallClock() = Date().time

    private fun waitFor(done: () -> Boolean) {
        // A 10 s wall-clock deadline; each round advances the looper by 500 ms and sleeps 20 ms of
        // real time, and check throws once the deadline has passed.
        val end = wallClock() + 10_000
        while (!done()) {
            check(wallClock() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    private fun home(vararg addons: String): HomeActivity {
        // The addons are joined with commas into the JSON array, so home() with none gives an
        // empty home page.
        AppConfig.setPagesJSONObject(JSONObject("""{"home":{"title":"Shop","bgColor":"#FFFFFF","toolbar":{},"addons":[${addons.joinToString(",")}]}}"""))
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun timedWidgetsShowOnlyBetweenStartAndEnd() {
        home() // the first start loads the classes; the timed one below must start within its widget's live seconds
        val now = wallClock() / 1000
        val container = home(timedList(now - 60, now + 5), timedList(now + 3600, now + 7200)).findViewById<LinearLayout>(R.id.home_container)
        // Destructuring takes the first two SimpleListView children, in addon order.
        val (live, later) = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<SimpleListView>()
        waitFor { later.visibility == View.GONE }
        assertEquals(View.VISIBLE, live.visibility)

        // once its end time has passed, the next refresh upserts the live widget's row as hidden and the widget goes
        waitFor { live.visibility == View.GONE }
        var rows = emptyList<Boolean?>()
        // The DAO is queried on a separate thread because Room refuses queries on the main thread
        // by default; single() fails unless positions 0 and 1 have exactly one row each.
        thread { rows = RobinDatabase.getInstance(RuntimeEnvironment.getApplication()).widgetTimerDao().let { dao -> (0..1).map { dao.getByPosition(it).single().isWidgetVisible() } } }.join()
        // Both widgets end up stored as hidden: the future one and the live one after its end.
        assertEquals(listOf(false, false), rows)
    }
}
