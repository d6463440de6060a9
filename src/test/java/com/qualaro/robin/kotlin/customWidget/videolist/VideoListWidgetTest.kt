/*
 * Checks that a video_list addon in the home page config turns into one VideoListWidget on
 * HomeActivity, and that its cards open either the replay player or the whole category. The test
 * replaces the global pages JSON before building the activity and finds the widget among the home
 * container's children. It then clicks views inside bound view holders and reads the started
 * intents back through the activity's Robolectric shadow. The pages JSON and the replay fragment's
 * static video id and viewer count are shared global state, so each test puts them back
 * afterwards.
 */
package com.qualaro.robin.kotlin.customWidget.videolist

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayCollectionActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoListWidgetTest {
    /**
     * Read when the test instance is built, before a test replaces the pages, so tearDown can
     * restore the original config.
     */
    private val oldPages = AppConfig.getPagesJSONObject()

    @After
    fun tearDown() {
        AppConfig.setPagesJSONObject(oldPages)
        ReplayLiveVideoFragment.replayVideoId = ""
        ReplayLiveVideoFragment.viewerCount = ""
    }

    /**
     * Every entry built here spans 1717239900 − 1717236000 = 3900 s, which is 65 minutes, and has
     * a viewer count of 2500.
     */
    private fun video(id: String, name: String) = """{"name":"$name","type":"replay","value":"$id","thumbnail_image":"",
        "start_time":"1717236000","end_time":"1717239900","viewer_count":"2500"}"""

    @Test
    fun homeReplayListOpensPlayerAndViewAll() {
        AppConfig.setPagesJSONObject(JSONObject("""{"home":{"title":"Shop","bgColor":"#FFFFFF","toolbar":{},"addons":[
            {"type":"video_list","name":"Replays","show":true,"title":{"name":"Live replays","showTitle":true},
             "config":{"padding":8,"showTopBottomPadding":false,"aspect_ratio":"1.77","view_all":true,"show_view_count":true,
             "category":"summer","video_count":1},"data":[${video("501", "Summer haul")},${video("502", "Drop")}]}]}}"""))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Idling the main looper runs the posted layout and binding work, so the view holders
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val container = home.findViewById<LinearLayout>(R.id.home_container)
        val list = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<VideoListWidget>().single()
        // Both data entries reach the adapter even though config video_count is 1.
        assertEquals(2, list.adapter!!.itemCount)

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Summer haul", first.findViewById<TextView>(R.id.tvTitleReplayWidget).text.toString())
        // 2500 viewers are shown abbreviated as 2.5k, and the 3900 s span is formatted as 1h :
        // 05m.
        assertEquals("2.5k", first.findViewById<TextView>(R.id.tvViewerCountReplayWidget).text.toString())
        assertEquals("1h : 05m", first.findViewById<TextView>(R.id.tvDurationOfWidget).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.viewAllLayout).visibility)
        first.findViewById<View>(R.id.imgPreviewReplayWidget).performClick()
        assertEquals(ReplayLiveVideoActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("501", ReplayLiveVideoFragment.replayVideoId)

        // more videos than the widget shows: the last one carries "view all", which opens the whole category
        val viewAll = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.viewAllLayout)
        assertEquals(View.VISIBLE, viewAll.visibility)
        viewAll.performClick()
        // Each nextStartedActivity call takes one intent off the queue, so this is the view-all
        // launch and not the earlier player launch.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ReplayCollectionActivity::class.java.name, intent.component!!.className)
        // The extras carry the config's category, the title's name, the aspect ratio and
        // show_view_count into the collection screen.
        assertEquals("summer", intent.getStringExtra("replayCategory"))
        assertEquals("Live replays", intent.getStringExtra("collectionTitle"))
        assertEquals("1.77", intent.getStringExtra("aspectRatio"))
        assertEquals(true, intent.getBooleanExtra("isViewsCountEnabled", false))
    }
}
