/*
 * Drives the replay collection screen under Robolectric against a TestBackend whose queued replies
 * answer the screen's requests in the order they are made. The first test queues three pages and
 * checks each request path: paging continues from the last video's start_time and id. It then
 * reads the first grid cell, opens the player, and closes the screen through the end-of-list
 * message. The other tests cover a video without end_time and an offline start that recovers
 * through the retry dialog. ReplayLiveVideoFragment's static fields and the default time zone
 * outlive a test, so tearDown resets them.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayCollectionActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity
import com.qualaro.robin.kotlin.repository.ReplayLiveVideoRepository
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReplayCollectionFragmentTest {
    /**
     * Built from the repository's FACTORY; reply() queues response bodies in order, and each
     * path() call in these tests reads the next recorded request path.
     */
    private val backend = TestBackend(ReplayLiveVideoRepository.FACTORY)

    @After
    fun tearDown() {
        backend.close()
        // ReplayLiveVideoFragment keeps the chosen video id and viewer count in static fields, so
        // they are blanked before the next test.
        ReplayLiveVideoFragment.replayVideoId = ""
        ReplayLiveVideoFragment.viewerCount = ""
        // The first test switches the default zone to Manila, so the zone is set back to UTC here.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
    }

    /**
     * Builds one video object whose end_time is start plus 3900 seconds, i.e. 65 minutes, which
     * the grid shows as "1h : 05m"; viewer_count 1500 is shown as "1.5k".
     */
    private fun video(id: String, start: Long) = """{"value":"$id","thumbnail_image":"","viewer_count":"1500",
        "live_video_name":"Haul $id","start_time":"$start","end_time":"${start + 3900}","translate_key":""}"""

    @Test
    fun replayCollectionShowsCategoryGridLoadsMoreAndOpensPlayer() {
        // a device outside UTC: the start date is the local day (2024-06-01 10:00 UTC is 18:00 in Manila)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Manila"))
        // The three replies are consumed one per request: page one with two videos, page two with
        // one video, then an empty page carrying a message.
        backend.reply("""{"status":"success","videos":[${video("501", 1717236000)},${video("502", 1717230000)}]}""")
        backend.reply("""{"status":"success","videos":[${video("503", 1717220000)}]}""")
        backend.reply("""{"status":"success","message":"No more videos","videos":[]}""")
        val intent = Intent(backend.context, ReplayCollectionActivity::class.java)
            .putExtra("replayCategory", "summer").putExtra("collectionTitle", "Summer lives")
            .putExtra("aspectRatio", "1.4").putExtra("isViewsCountEnabled", true)
        val activity = Robolectric.buildActivity(ReplayCollectionActivity::class.java, intent).setup().get()
        assertEquals("Summer lives", activity.title)
        // With no earlier video, the first request sends empty start_time and video_id; the page
        // size is 20.
        assertEquals("/replayCollection?category=summer&appid=shop1&limit=20&start_time=&video_id=", backend.path())

        val grid = activity.findViewById<RecyclerView>(R.id.rvReplayCollection)
        // the first page is shown, then scrolling near its end asks for the page after the last video
        awaitMain { grid.adapter!!.itemCount.takeIf { it == 3 } }
        // The second request carries 502's start_time and id because 502 is the last video of page
        // one in list order, not the newest.
        assertEquals("/replayCollection?category=summer&appid=shop1&limit=20&start_time=1717230000&video_id=502", backend.path())

        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Haul 501", first.findViewById<TextView>(R.id.titleText).text.toString())
        // 1500 viewers are shortened to one decimal in thousands, and 3900 seconds split into 1
        // hour and 5 remaining minutes.
        assertEquals("1.5k", first.findViewById<TextView>(R.id.viewerCountText).text.toString())
        assertEquals("1h : 05m", first.findViewById<TextView>(R.id.durationText).text.toString())
        assertEquals("Jun 01", first.findViewById<TextView>(R.id.startTimeText).text.toString())

        // The tap starts ReplayLiveVideoActivity and leaves this video's id and viewer count in
        // ReplayLiveVideoFragment's static fields.
        first.findViewById<android.view.View>(R.id.thumbnailImage).performClick()
        assertEquals(ReplayLiveVideoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("501", ReplayLiveVideoFragment.replayVideoId)
        assertEquals("1500", ReplayLiveVideoFragment.viewerCount)

        // past the last page the backend's message is shown, and its OK closes the collection
        val end = awaitMain { ShadowDialog.getLatestDialog() as AlertDialog? }
        // The third reply has status success but an empty list, and its message becomes the dialog
        // text.
        assertEquals("No more videos", end.findViewById<TextView>(android.R.id.message)!!.text.toString())
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work queued by the OK click before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoWithoutEndTimeIsListedWithAnEmptyDuration() {
        // The object omits end_time; the row still binds its title but leaves the duration text
        // empty.
        backend.reply("""{"status":"success","videos":[{"value":"601","thumbnail_image":"","viewer_count":"10",
            "live_video_name":"Haul 601","start_time":"1717236000","translate_key":""}]}""")
        val intent = Intent(backend.context, ReplayCollectionActivity::class.java).putExtra("replayCategory", "summer")
        val grid = Robolectric.buildActivity(ReplayCollectionActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.rvReplayCollection)
        // awaitMain waits until the block yields a non-null row and returns it, so the row is read
        // only after the reply has been bound.
        val row = awaitMain { grid.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Haul 601", row.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("", row.findViewById<TextView>(R.id.durationText).text.toString())
    }

    @Test
    fun offlineCollectionOffersRetry() {
        // The current network info is kept so it can be restored before the retry.
        val network = backend.context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        backend.goOffline()
        val intent = Intent(backend.context, ReplayCollectionActivity::class.java).putExtra("replayCategory", "summer")
        val activity = Robolectric.buildActivity(ReplayCollectionActivity::class.java, intent).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // Starting offline shows the custom no-internet dialog during setup, so no waiting is
        // needed before reading it.
        assertEquals(activity.getString(R.string.no_internet), dialog.findViewById<TextView>(R.id.tvNoInternet).text.toString())

        // Restoring the network and queuing a page before tapping retry lets the retried load fill
        // the grid with exactly that one video.
        shadowOf(backend.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(network)
        backend.reply("""{"status":"success","videos":[${video("501", 1717236000)}]}""")
        dialog.findViewById<View>(R.id.llRetry).performClick()
        awaitMain { activity.findViewById<RecyclerView>(R.id.rvReplayCollection).adapter!!.itemCount.takeIf { it == 1 } }
    }
}
