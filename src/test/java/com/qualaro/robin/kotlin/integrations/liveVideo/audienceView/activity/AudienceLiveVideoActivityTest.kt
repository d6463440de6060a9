/*
 * Each test queues the live-sale JSON on the test backend before building the activity. It then
 * polls the main looper until the shadowed Agora engine exists, so joins can be verified and
 * engine callbacks fired through AgoraNetwork. Viewers and comments are read and written through
 * the real Firebase reference under live_video_chats/shop1/live-1, and cart rows through
 * CartDatabase. tearDown destroys the activity first and lets its last posted work run. It then
 * clears the backend, the Firebase data, the Agora shadow, the cart tables and the statics, so
 * tests share no state. The recreate tests queue a second reply before rebuilding the activity.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.ChatMessage
import app.model.Customer
import com.google.firebase.database.DatabaseReference
import com.jayleighs.R
import com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.AgoraNetwork
import com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.idleFor
import com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.read
import com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.variant
import com.qualaro.integrations.agora.ui.view.VideoGridContainer
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.repository.LiveVideoRepository
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

// The new-design live sale screen as the app opens it: live sale through LiveVideoViewModel (Retrofit), Agora audience
// video, Firebase chat and viewers, the buy button and cart sheet, the ended state.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AgoraNetwork::class], instrumentedPackages = ["io.agora.rtc"])
class AudienceLiveVideoActivityTest {
    private lateinit var backend: TestBackend
    private lateinit var root: DatabaseReference
    /**
     * Nullable so tearDown can skip the lifecycle calls when a test never built the activity.
     */
    private var controller: ActivityController<AudienceLiveVideoActivity>? = null

    @Before
    fun setUp() {
        backend = TestBackend(LiveVideoRepository.FACTORY)
        AppConfig.STORE_PLATFORM = "Shopify"
        AppConfig.ACCENT_COLOR = "#E91E63"
        AppConfig.DISCOUNT_TEXT_COLOR = "#D32F2F"
        // The id "c.1" shows up as the viewer key "c_1" in the Firebase path checked in the first
        // test.
        Customer.setCurrentUser(Customer().apply { id = "c.1"; email = "ann@example.com"; name = "Ann" })
        root = MyApplicationKt.Companion.getFirebaseDatabase().reference
    }

    @After
    fun tearDown() {
        // Pauses, stops and destroys in lifecycle order. The short idle then runs work posted
        // during teardown before the backend and database are cleared.
        controller?.pause()?.stop()?.destroy()
        idleFor(20)
        backend.close()
        // Wipes everything written under the database reference, so comments and viewers from one
        // test don't show in the next.
        root.removeValue()
        AgoraNetwork.reset()
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper())
        AppConfig.STORE_PLATFORM = ""
        AppConfig.hide_outofstock_variants = false
        Customer.setCurrentUser(null)
    }

    /** The live sale showing one product (current_index 0), single-variant unless sizes are given, started 65 s ago. */
    private fun liveSale(sizes: Boolean = false): String {
        // Three sizes priced 12, 14 and 16. With out-of-stock variants hidden, the product sheet
        // test expects two of them listed and a price range from 12 to 16.
        val variants = if (sizes) JSONArray().put(variant(11, "S", "12.00", 0)).put(variant(12, "M", "14.00", 3)).put(variant(13, "L", "16.00", 2))
            else JSONArray().put(variant(10, "Default Title", "15.00", 4))
        val option = if (sizes) JSONObject().put("name", "Size").put("values", JSONArray().put("S").put("M").put("L"))
            else JSONObject().put("name", "Title").put("values", JSONArray().put("Default Title"))
        val product = JSONObject().put("id", 1).put("title", "Red Dress").put("handle", "red-dress").put("vendor", "Acme")
            .put("variants", variants).put("options", JSONArray().put(option))
            .put("images", JSONArray().put(JSONObject().put("id", 9).put("src", "http://img/1.jpg")))
        // started_at is in seconds and set 65 s before now, so the timer should read 01:05. The
        // first test accepts up to 01:09 for slow runs.
        val live = JSONObject().put("campaign_id", "c-7").put("agora_appid", "agora-1").put("current_index", 0)
            .put("started_at", System.currentTimeMillis() / 1000 - 65)
        val data = JSONObject().put("id", "live-1").put("name", "Summer sale").put("live_video", live).put("products", JSONArray().put(product))
        // The success envelope wraps data. Its id, "live-1", is the Agora channel name and the
        // Firebase key checked in the tests.
        return JSONObject().put("status", "success").put("data", data).toString()
    }

    private fun startWatching(sizes: Boolean = false): AudienceLiveVideoActivity {
        // Queued before setup because the activity requests the current live sale while it is
        // being created. The path assertion then checks that request.
        backend.reply(liveSale(sizes))
        controller = Robolectric.buildActivity(AudienceLiveVideoActivity::class.java).setup()
        assertEquals("/v1/live_video/current_live?appid=shop1", backend.path())
        // Polls up to 300 times with 10 ms of looper time each, so up to 3 s, until the shadowed
        // engine appears. It then idles 50 ms more.
        for (i in 0 until 300) { if (AgoraNetwork.engine != null) break; idleFor(10) }
        idleFor(50)
        return controller!!.get()
    }

    @Test
    fun watchLiveSaleJoinsAsAudienceRegistersTheViewerAndShowsTheTimer() {
        val activity = startWatching()
        // The channel joined is the live sale's data id.
        verify(AgoraNetwork.engine).joinChannel(null, "live-1", " ", 0)
        // The viewer node shows that the activity registered the signed-in customer as a viewer.
        val viewer = read(root.child("live_video_chats/shop1/live-1/viewers/c_1")) as Map<*, *>
        assertEquals("Ann", viewer["name"])

        // Simulates the broadcaster's video with uid 42. The audience grid must then hold a view
        // tagged with that uid.
        AgoraNetwork.handler.onFirstRemoteVideoDecoded(42, 640, 480, 0)
        idleFor(30)
        assertEquals(42, activity.findViewById<VideoGridContainer>(R.id.vgAudienceLayout).getChildAt(0).tag)

        val timer = activity.findViewById<TextView>(R.id.tvTimer)
        // Polls up to 100 times, 10 ms each, for the timer's first tick before matching its text.
        for (i in 0 until 100) { if (timer.text.isNotEmpty()) break; idleFor(10) }
        assertTrue(timer.text.toString(), timer.text.toString().matches(Regex("01:0[5-9]")))

        // the broadcaster ends the sale: the ended dialog and the offline section
        AgoraNetwork.handler.onUserOffline(42, 0)
        idleFor(50)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llOfflineVideo).visibility)
        // Once the broadcaster goes offline, the grid holds no video views.
        assertEquals(0, activity.findViewById<VideoGridContainer>(R.id.vgAudienceLayout).childCount)

        // the products that went live: a row's "Buy Now" can be seen and tapped, and opens the product sheet
        val products = activity.findViewById<RecyclerView>(R.id.rvProducts)
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 by 1000 layout gives the rows real
        // bounds. A width above zero then shows the button was laid out with size.
        products.measure(0, 0); products.layout(0, 0, 1000, 1000)
        val buyNow = products.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvAddCartOrBuyNow)
        assertEquals("Buy Now", buyNow.text.toString())
        assertTrue(buyNow.width > 0)
        buyNow.performClick()
        idleFor(50)
        assertTrue(activity.supportFragmentManager.fragments.any { it is com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.ProductBottomSheetFragment })
    }

    @Test
    fun chatShowsTheCommentsAndSendsTheViewersMessage() {
        val activity = startWatching()
        val comments = root.child("live_video_chats/shop1/live-1/comments")
        comments.push().setValue(ChatMessage("#112233", "bob@example.com", "Bob", "hi", "User", 1L))
        idleFor(30)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvLiveVideoChat).adapter!!.itemCount)

        activity.findViewById<EditText>(R.id.edChatComment).setText("is it in red?")
        activity.findViewById<View>(R.id.imgSendMessage).performClick()
        idleFor(30)
        // Firebase push keys sort in creation order, so sorting comments by key makes the last one
        // the message just sent.
        val sent = (read(comments) as Map<*, *>).toSortedMap(compareBy { it.toString() }).values.last() as Map<*, *>
        assertEquals("is it in red?", sent["message"])
        assertEquals("ann@example.com", sent["customer_email"])
        // Two items: the pushed comment and the viewer's own message.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvLiveVideoChat).adapter!!.itemCount)
    }

    @Test
    fun buyButtonAddsTheSingleVariantProductToTheCartWithTheCampaign() {
        val activity = startWatching()
        // With a single variant, the buy button is expected to put the product straight into the
        // cart, with no size to choose first.
        activity.findViewById<View>(R.id.tvBuyProduct).performClick()
        idleFor(50)
        // Cart rows are matched by the encoded attribute, so a count of 1 shows the item was
        // stored tagged with this sale's campaign "c-7".
        val attrs = CartDatabase.encodeCustomAttributes(JSONObject().put("campaign_id", "c-7"))
        assertEquals(1, CartDatabase.getCartCountByAttributes(MyApplicationKt.app.getDatabaseHelper(), attrs))
        assertEquals("1", activity.findViewById<TextView>(R.id.tvLiveVideoCartCount).text.toString())
    }

    @Test
    fun cartSheetListsTheLiveCartAndRemovesARow() {
        val activity = startWatching()
        activity.findViewById<View>(R.id.tvBuyProduct).performClick()
        idleFor(50)
        activity.findViewById<View>(R.id.llCart).performClick()
        idleFor(50)
        val sheet = activity.supportFragmentManager.fragments.first { it is com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.CartBottomSheetFragment }
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rvLiveVideoCartList)
        // Same UNSPECIFIED measure and fixed layout, so the holder at position 0 exists.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(1, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDelete).performClick()
        idleFor(700)
        assertEquals(0, rows.adapter!!.itemCount)
        // With the only row removed, the sheet shows its empty-cart layout and the screen's count
        // drops to "0".
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.rlEmptyCartLayout).visibility)
        assertEquals("0", activity.findViewById<TextView>(R.id.tvLiveVideoCartCount).text.toString())
    }

    @Test
    fun cartSheetOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        startWatching().findViewById<View>(R.id.llCart).performClick()
        idleFor(50)
        // A fresh reply is queued for the recreated activity.
        backend.reply(liveSale())
        val activity = controller!!.recreate().get()
        idleFor(50)
        // The sheet that was open must be gone, not restored into the new activity.
        assertTrue(activity.supportFragmentManager.fragments.none { it is com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.CartBottomSheetFragment })
    }

    @Test
    fun productSheetShowsThePriceRangeAndTheInStockSizes() {
        // Set before the activity starts; tearDown resets it.
        AppConfig.hide_outofstock_variants = true
        val activity = startWatching(sizes = true)
        activity.findViewById<View>(R.id.tvBuyProduct).performClick()
        idleFor(50)
        val sheet = activity.supportFragmentManager.fragments.first { it is com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.ProductBottomSheetFragment }
        val view = sheet.requireView()
        assertEquals("Red Dress", view.findViewById<TextView>(R.id.tvProductName).text.toString())
        val price = view.findViewById<TextView>(R.id.tvSellingPrice).text.toString()
        // The price text must contain the lowest and highest variant prices, 12 before 16, so it
        // reads as a range.
        assertTrue(price, price.contains("12") && price.contains("16") && price.indexOf("12") < price.indexOf("16"))
        val sizes = view.findViewById<RecyclerView>(R.id.rvVariantList)
        // Two of the three sizes are listed.
        assertEquals(2, sizes.adapter!!.itemCount)
    }

    @Test
    fun productSheetOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        startWatching(sizes = true).findViewById<View>(R.id.tvBuyProduct).performClick()
        idleFor(50)
        backend.reply(liveSale(sizes = true))
        val activity = controller!!.recreate().get()
        idleFor(50)
        assertTrue(activity.supportFragmentManager.fragments.none { it is com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.ProductBottomSheetFragment })
    }
}
