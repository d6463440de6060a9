/*
 * Tests the client list adapter on its own. Three clients are given to it: one with a nested
 * qualaro_version, one with only flat version fields and one with no versions. They are bound into
 * a RecyclerView laid out by hand, and then the version text and the tap callback are read back.
 */
package com.qualaro.robin.kotlin.ui.client.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.QualaroVersion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClientAdapterTest {
    @Test
    fun clientRowsShowVersionsAndReportTheTappedClient() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = mutableListOf<Client>()
        // The callback records each tapped client, so the test can check which client was
        // reported.
        val adapter = ClientAdapter(activity) { tapped += it }
        // The nested qualaro_version values 4.1 and 4.2 are shown, not the flat live_android value
        // 3.0.
        val nested = Client().apply { name = "Jayleighs"; appid = "app1"; live_android = "3.0"; qualaro_version = QualaroVersion("4.1", "4.2") }
        val flat = Client().apply { name = "Corner Shop"; sneakpeek_android = "2.0" }
        val none = Client().apply { name = "New Shop" }
        adapter.setClients(listOf(nested, flat, none))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Measuring and laying out at a fixed size, then idling the main looper, creates the row
        // holders. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun version(i: Int) = row(i).findViewById<TextView>(R.id.clientVersion)

        val live = activity.getString(R.string.live_android)
        val peek = activity.getString(R.string.sneak_peek_android)
        // The live and sneak peek parts are joined by the slash string, and each part ends with a
        // space.
        assertEquals("$live 4.1 ${activity.getString(R.string.slash)} $peek 4.2 ", version(0).text.toString())
        assertEquals("$peek 2.0 ", version(1).text.toString())
        // A client with no version hides the version view altogether.
        assertEquals(View.GONE, version(2).visibility)

        row(1).findViewById<View>(R.id.clientCard).performClick()
        assertEquals(listOf(flat), tapped)
    }
}
