/*
 * Binds two campaign items to PushNotificationAdapter in a laid-out RecyclerView and reads the
 * bound row views. The first item carries full data and is checked for title, body, click-through
 * figure and campaign name. The second, with an empty title and name, is the last row, where the
 * title is gone, the campaign image is invisible and the loader view is visible. The loader shows
 * on the last row and not on the first.
 */
package com.qualaro.robin.kotlin.analytics.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.HeadDatas
import com.qualaro.robin.kotlin.model.NotificationDatas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationAdapterTest {
    /**
     * The title also builds the id and body, for example "Sale" gives "n-Sale" and "Body of Sale";
     * "40" is the value the row shows as "40 %".
     */
    private fun campaign(title: String, name: String) =
        NotificationDatas("n-$title", HeadDatas("Body of $title"), HeadDatas(title), "2024-06-01", name, "10", "4", "40")

    @Test
    fun campaignRowsShowTheirStatsAndTheLastRowItsLoader() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = PushNotificationAdapter(activity)
        // Items are added before the adapter is attached, so no change notification is needed.
        adapter.items.addAll(listOf(campaign("Sale", "Summer"), campaign("", "")))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // An exact measure and layout binds both rows without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        shadowOf(Looper.getMainLooper()).idle()

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val last = list.findViewHolderForAdapterPosition(1)!!.itemView
        // A local extension so each check reads one TextView's text by id.
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals("Sale", first.text(R.id.pushNotificationAnalyticsTitleTextView))
        assertEquals("Body of Sale", first.text(R.id.pushNotificationAnalyticsBodyTextView))
        assertEquals("40 %", first.text(R.id.pushNotificationAnalyticsCTRTextView))
        assertEquals("Summer", first.text(R.id.pushNotificationAnalyticsCampaignTextView))
        // The second item, with an empty title and name, hides its title entirely and keeps the
        // campaign image's space.
        assertEquals(View.GONE, last.findViewById<View>(R.id.pushNotificationAnalyticsTitleTextView).visibility)
        assertEquals(View.INVISIBLE, last.findViewById<View>(R.id.pushNotificationAnalyticsCampaignTextimage).visibility)
        // The loader view appears only on the last row.
        assertEquals(View.GONE, first.findViewById<View>(R.id.pushnotificationitemlistloader).visibility)
        assertEquals(View.VISIBLE, last.findViewById<View>(R.id.pushnotificationitemlistloader).visibility)
    }
}
