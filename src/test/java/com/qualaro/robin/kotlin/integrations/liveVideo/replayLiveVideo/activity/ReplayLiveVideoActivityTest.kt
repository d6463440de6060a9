/*
 * Runs the replay screen against the test backend's MockWebServer. Its dispatcher logs every
 * request path and answers /replayLiveVideo requests with the JSON held in replay. Every other
 * request, including the player's fetch of the video URL, gets a generated four-second WAV. replay
 * is read at dispatch time, so a test can change it before starting the screen. setUp fills the
 * static ReplayLiveVideoFragment fields the request id and viewer count come from. tearDown resets
 * those, the adapter's static buyPressed flag and the live video repository factory's cached
 * values by reflection, so no test sees another's state.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity

import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayProductBottomSheetFragment
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.replay.adapter.ReplayProductAdapter
import com.qualaro.robin.kotlin.repository.LiveVideoRepository
import com.qualaro.robin.kotlin.repository.ReplayLiveVideoRepository
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.joda.time.DateTimeZone
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReplayLiveVideoActivityTest {
    private lateinit var backend: TestBackend
    /**
     * The dispatcher appends each path in arrival order, so paths.first() is the screen's first
     * request.
     */
    private val paths = mutableListOf<String>()
    private var replay = ""
    private val oldAccent = AppConfig.ACCENT_COLOR
    /**
     * Saves both the Java and the Joda default zones, because the first test changes both.
     */
    private val zones = TimeZone.getDefault() to DateTimeZone.getDefault()

    /**
     * product_start_time is an epoch second. With start_time 1700000000, Silk Scarf starts 1 s
     * into the replay and Wool Hat 3 s in. The variant id is "5" followed by the product id, for
     * example "5101".
     */
    private fun product(id: Int, title: String, start: Long, price: String) =
        """{"id":$id,"title":"$title","handle":"h$id","vendor":"Acme","product_start_time":"$start","image":{"src":""},"images":[],
           "variants":[{"id":"5$id","title":"Default Title","price":"$price","compare_at_price":null,"sku":"S$id"}]}"""

    @Before
    fun setUp() {
        backend = TestBackend(ReplayLiveVideoRepository.FACTORY)
        // The video URL points at the same server, so the dispatcher's non-replay branch serves
        // the WAV to the player.
        val video = backend.server.url("/replay.wav")
        replay = """{"status":"success","start_time":"1700000000","end_time":"1700000600","hd_video_url":"$video",
            "campaign_id":"c9","products":[${product(101, "Silk Scarf", 1700000001, "20.00")},${product(102, "Wool Hat", 1700000003, "15.00")}]}"""
        backend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.path!!
                // request.path includes the query string, so startsWith still matches
                // "/replayLiveVideo?id=v42&appid=shop1".
                return if (request.path!!.startsWith("/replayLiveVideo")) MockResponse().setBody(replay)
                else MockResponse().setBody(Buffer().write(wav()))
            }
        }
        // what the replay collection sets before it starts the screen
        ReplayLiveVideoFragment.replayVideoId = "v42"
        ReplayLiveVideoFragment.viewerCount = "1.2K"
        AppConfig.ACCENT_COLOR = "#E91E63" // the splash loads it with the store's constants
    }

    @After
    fun tearDown() {
        backend.close()
        AppConfig.ACCENT_COLOR = oldAccent
        TimeZone.setDefault(zones.first)
        DateTimeZone.setDefault(zones.second)
        ReplayLiveVideoFragment.replayVideoId = ""
        ReplayLiveVideoFragment.viewerCount = ""
        // buyPressed is a static field, hence the null receiver. It is cleared so a buy in one
        // test does not carry into the next.
        ReplayProductAdapter::class.java.getDeclaredField("buyPressed").apply { isAccessible = true }.setBoolean(null, false)
        // the product sheet's LiveVideoViewModelFactory cached the live video repository on this test's server too
        listOf("value", "plainValue").forEach { LazyValue::class.java.getDeclaredField(it).apply { isAccessible = true }.set(LiveVideoRepository.FACTORY, null) }
    }

    /** Four seconds of silence: 8 kHz, 16-bit mono PCM in a WAV file. */
    private fun wav(): ByteArray = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN).apply {
        // 44 header bytes plus 64000 data bytes, and 64000 is 8000 samples/s × 2 bytes × 4 s. The
        // RIFF size is the file length minus its first 8 bytes, 36 + 64000.
        put("RIFF".toByteArray()); putInt(36 + 64000); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
        // 16000 is the byte rate, 8000 × 2. The 2 that follows is the bytes per frame for one
        // 16-bit channel.
        putInt(8000); putInt(16000); putShort(2); putShort(16); put("data".toByteArray()); putInt(64000)
    }.array()

    /**
     * Assigned by start; the recreate test reuses it to rebuild the same activity.
     */
    private lateinit var controller: ActivityController<ReplayLiveVideoActivity>

    private fun start(): FragmentActivity {
        controller = Robolectric.buildActivity(ReplayLiveVideoActivity::class.java).setup()
        val activity = controller.get()
        // Waits until the product count reads "2", meaning both products from the replay JSON have
        // loaded.
        awaitMain { activity.text(R.id.tvReplayLiveVideoProductCount).takeIf { it == "2" } }
        return activity
    }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the products sheet with the product bag and returns its list. */
    private fun FragmentActivity.openSheet(): RecyclerView {
        (findViewById<View>(R.id.imgProductBagReplay).parent as View).performClick()
        // Waits until the sheet fragment is attached and has created its list. The fixed layout
        // then creates the card holders.
        val list = awaitMain { sheet()?.view?.findViewById<RecyclerView>(R.id.rvReplayProducts) }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list
    }

    private fun FragmentActivity.sheet() = supportFragmentManager.fragments.filterIsInstance<ReplayProductBottomSheetFragment>().firstOrNull()

    /**
     * The cast exposes the holder's play, buy and wishlist views.
     */
    private fun RecyclerView.card(i: Int) = findViewHolderForAdapterPosition(i) as ReplayProductAdapter.ReplayProductViewHolder

    @Test
    fun replayPlayerLoadsByIdAndPlaysFromAProduct() {
        // on a phone in Manila (Joda keeps the zone it saw first: both are set)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Manila"))
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Manila"))
        val activity = start()
        // The first request asks for the replay by the static id "v42".
        assertEquals("/replayLiveVideo?id=v42&appid=shop1", paths.first())
        assertEquals("1.2K", activity.text(R.id.tvViewerCount))
        // At zero seconds Silk Scarf has not started yet, so no product card shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clProductCardView).visibility) // before the first product
        // it plays: once ready, the cart and product bags show with the cart count of this replay's campaign
        val bags = activity.findViewById<View>(R.id.clCustomPlayerButton)
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s of real time for the player's button row to show. Each pass idles the
        // looper and sleeps so the player's background loading can progress.
        while (bags.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
        assertEquals(View.VISIBLE, bags.visibility)
        assertEquals("0", activity.text(R.id.tvReplayLiveVideoCartCount))
        // scrubbing past the second product's start previews it, letting go shows its card
        val bar = activity.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_progress)!!
        val preview = activity.findViewById<View>(R.id.previewLayout)!!
        val y = bar.height / 2f
        // Presses at 90% of the bar and drags to 95%. On four seconds of audio that is about 3.8
        // s, past Wool Hat's 3 s start, so the preview shows during the drag and Wool Hat's card
        // after release.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width * 0.9f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.width * 0.95f, y, 0))
        assertEquals(View.VISIBLE, preview.visibility)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.width * 0.95f, y, 0))
        assertEquals(View.INVISIBLE, preview.visibility)
        assertEquals("Wool Hat", activity.text(R.id.tvPlayerProductName))
        // Play on the first product: the sheet closes, the player seeks to its start and its card shows
        val list = activity.openSheet()
        assertEquals(2, list.adapter!!.itemCount)
        // The first card is Silk Scarf, which starts 1 s in.
        list.card(0).playButton.performClick()
        // checked before idling: Robolectric's audio track plays the rest at once, and the ENDED state hides the card
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clProductCardView).visibility)
        assertEquals("Silk Scarf", activity.text(R.id.tvPlayerProductName))
        // Waits for the sheet to be removed after Play.
        awaitMain { if (activity.sheet() == null) true else null }
        // back asks first, then closes the screen
        activity.findViewById<android.view.ViewGroup>(R.id.rlBackBtnCount).getChildAt(0).performClick()
        // The back tap opens a confirmation AlertDialog, and its positive button finishes the
        // activity.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun replayProductSheetBuysAndWishlists() {
        val activity = start()
        val list = activity.openSheet()
        // Buying the first card adds it to the cart. The count label is polled because it does not
        // change at once.
        list.card(0).buyButton.performClick()
        awaitMain { activity.text(R.id.tvReplayLiveVideoCartCount).takeIf { it == "1" } }
        val campaign = CartDatabase.encodeCustomAttributes(JSONObject().put("campaign_id", "c9"))
        // The cart row is matched by the encoded attribute carrying this replay's campaign "c9".
        assertEquals(1, CartDatabase.getCartCountByAttributes(DatabaseHelper(activity), campaign).toInt())
        val helper = DatabaseHelper(activity)
        // Wishlist state is keyed by product id "101", not by the variant id.
        assertFalse(CartDatabase.isFavorite("101", helper))
        list.card(0).wishlistAnimation.performClick()
        assertTrue(CartDatabase.isFavorite("101", helper))
    }

    @Test
    fun productSheetOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        start().openSheet()
        // Recreating with the sheet open must leave no sheet in the new activity.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.sheet())
    }

    @Test
    fun replayWithoutAnHdVideoStaysOpenWithItsProducts() {
        // Renames the key so the JSON has only an sd_video_url and no HD one.
        replay = replay.replace("\"hd_video_url\"", "\"sd_video_url\"")
        val activity = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)) // past the first progress tick
        // The screen stays open and keeps its two products even without an HD video.
        assertFalse(activity.isFinishing)
        assertEquals("2", activity.text(R.id.tvReplayLiveVideoProductCount))
    }

    @Test
    fun disabledOrFailedReplayTellsAndCloses() {
        // "Video disabled" must be shown as a fixed text of its own, while the other failure
        // message, "Replay expired", is shown as sent.
        for ((message, shown) in listOf("Video disabled" to "This replay video is not available.", "Replay expired" to "Replay expired")) {
            replay = """{"status":"failure","message":"$message","campaign_id":""}"""
            val activity = Robolectric.buildActivity(ReplayLiveVideoActivity::class.java).setup().get()
            // Waits until a dialog is showing, since it appears only after the failed response is
            // handled.
            val dialog = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as AlertDialog
            assertEquals(shown, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            // Reset so the next pass's getLatestDialog cannot return this dialog.
            ShadowDialog.reset()
        }
    }
}
