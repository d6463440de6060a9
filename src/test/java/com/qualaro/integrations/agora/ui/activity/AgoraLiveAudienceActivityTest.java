/*
 * Drives AgoraLiveAudienceActivity through a live sale. It covers the current-live request to the
 * backend, Agora video events, chat and stock updates over the Firebase database, and both adding
 * to the cart and buying straight to checkout. AgoraNetwork is a Robolectric shadow of RtcEngine
 * that captures the event handler the screen passes to create and the engine the screen gets back.
 * Tests use these to raise remote-user events and to verify engine calls. setUp logs in a customer
 * and opens the database root, and tearDown clears the database, the engine, the cart and the
 * static config.
 */
package com.qualaro.integrations.agora.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.TestBackendRule;
import app.model.Address;
import app.model.AppConfig;
import app.model.ChatMessage;
import app.model.Customer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.view.VideoGridContainer;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CheckoutActivity;
import com.qualaro.robin.activity.CheckoutActivityTest;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The old-design live sale screen: current live from the backend, Agora audience video, Firebase chat and live updates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgoraLiveAudienceActivityTest.AgoraNetwork.class, instrumentedPackages = "io.agora.rtc")
public class AgoraLiveAudienceActivityTest {
    /** Agora's side: remote users' events go to the handler a screen gave RtcEngine.create; the screen gets a
     *  Mockito spy of the stand-in engine, for the calls nothing on screen shows. */
    @Implements(RtcEngine.class)
    public static class AgoraNetwork {
        /**
         * These fields are static so tests can reach what the most recent create call captured;
         * reset clears them.
         */
        public static IRtcEngineEventHandler handler;
        public static RtcEngine engine;

        @Implementation
        protected static RtcEngine create(Context context, String appId, IRtcEngineEventHandler h) throws Exception {
            // Calls the real static create through the reflector and records the handler. It wraps
            // the returned engine in a Mockito spy so verify can check the calls made on it.
            return engine = spy(reflector(Sdk.class).create(context, appId, handler = h));
        }

        public static void reset() {
            // Destroys the engine that create made, so the next test's create starts fresh.
            RtcEngine.destroy();
            handler = null;
            engine = null;
        }

        @ForType(RtcEngine.class)
        interface Sdk {
            @Static @Direct RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler);
        }
    }

    @Rule public final TestBackendRule backend = new TestBackendRule();
    private DatabaseReference root;

    /**
     * The variant tracks inventory and denies overselling, and its compare-at price is fixed at
     * 20.00.
     */
    public static JSONObject variant(long id, String title, String price, int stock) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("price", price).put("compare_at_price", "20.00")
                .put("inventory_management", "shopify").put("inventory_policy", "deny").put("inventory_quantity", stock);
    }

    static JSONObject product(String id, String title) throws Exception {
        // Each variant id is the product id times 10, so product 1 has variant 10, the variant
        // that the stock and buy-now tests address.
        return new JSONObject().put("id", id).put("title", title).put("handle", "p-" + id).put("vendor", "Acme")
                .put("variants", new JSONArray().put(variant(Long.parseLong(id) * 10, "Default Title", "15.00", 4)))
                .put("options", new JSONArray().put(new JSONObject().put("name", "Title").put("values", new JSONArray().put("Default Title"))))
                .put("images", new JSONArray().put(new JSONObject().put("src", "http://img/" + id + ".jpg").put("id", "9")));
    }

    /** The backend's current live sale of two products, started 65 s ago. */
    static String currentLive() throws Exception {
        JSONObject live = new JSONObject().put("campaign_id", "c-7").put("agora_appid", "agora-1").put("resource_uri", "/live/1")
                .put("started_at", System.currentTimeMillis() / 1000 - 65).put("current_index", 0);
        // The buy-now test rewrites show_add_cart to false by replacing text. That works because
        // toString writes the compact "key":value form.
        JSONObject data = new JSONObject().put("id", "live-1").put("show_add_cart", true).put("live_video", live)
                .put("products", new JSONArray().put(product("1", "Red Dress")).put(product("2", "Blue Hat")));
        return new JSONObject().put("status", "success").put("data", data).toString();
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.STORE_PLATFORM = "Shopify";
        AppConfig.DISCOUNT_TEXT_COLOR = "#D32F2F";
        AppConfig.ACCENT_COLOR = "#E91E63";
        Customer customer = new Customer();
        // The dot in this id shows up as an underscore in the viewer key read later (c_1), since
        // Firebase keys cannot contain a dot.
        customer.id = "c.1";
        customer.email = "ann@example.com";
        customer.name = "Ann";
        Customer.setCurrentUser(customer);
        // The chat and live-info paths sit under this root, and tearDown removes everything
        // beneath it.
        root = MyApplicationKt.Companion.getFirebaseDatabase().getReference();
    }

    @After
    public void tearDown() throws Exception {
        root.removeValue();
        AgoraNetwork.reset();
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
        AppConfig.STORE_PLATFORM = "";
        AppConfig.IS_LIVE_VIDEO_SALE = false;
        Customer.setCurrentUser(null);
    }

    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            // Advances both real time, for the network and database threads, and the paused main
            // looper's clock in 10 ms steps, so delayed UI work runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    public static Object read(DatabaseReference ref) {
        Object[] value = new Object[1];
        // Reads a value once. It adds a listener, idles the looper so the snapshot is delivered,
        // then removes the listener. It returns null if nothing arrived.
        ValueEventListener l = ref.addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(l);
        return value[0];
    }

    private AgoraLiveAudienceActivity startWatching() throws Exception {
        return startWatching(currentLive());
    }

    private AgoraLiveAudienceActivity startWatching(String currentLive) throws Exception {
        // The answer is queued before the activity starts, because the activity asks for the
        // current live as it is set up.
        backend.server.enqueue(new MockResponse().setBody(currentLive));
        AgoraLiveAudienceActivity activity = Robolectric.buildActivity(AgoraLiveAudienceActivity.class).setup().get();
        assertEquals("/v1/live_video/current_live?appid=app-1", backend.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        ViewPager pager = activity.findViewById(R.id.vpProductData);
        // Polls for up to 300 rounds until the product pager gets its adapter, which marks the
        // answer as loaded.
        for (int i = 0; i < 300 && pager.getAdapter() == null; i++) idleFor(10);
        return activity;
    }

    @Test
    public void watchLiveSaleJoinsTheChannelShowsTheBroadcasterAndRegistersTheViewer() throws Exception {
        AgoraLiveAudienceActivity activity = startWatching();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpProductData)).getAdapter().getCount());

        // The live sale's id is used as the channel name.
        verify(AgoraNetwork.engine).joinChannel(null, "live-1", " ", 0);
        // the broadcaster muting before their video shows changes nothing yet
        AgoraNetwork.handler.onUserMuteVideo(42, true);
        idleFor(20);
        assertEquals(0, ((VideoGridContainer) activity.findViewById(R.id.live_video_grid_layout_1)).getChildCount());
        AgoraNetwork.handler.onFirstRemoteVideoDecoded(42, 640, 480, 0);
        idleFor(20);
        // Decoding the first remote frame adds a view to the grid, tagged with the remote user's
        // id.
        assertEquals(42, ((VideoGridContainer) activity.findViewById(R.id.live_video_grid_layout_1)).getChildAt(0).getTag());

        // Joining the sale writes the viewer under the chat path, with the customer's email.
        Object viewer = read(root.child("live_video_chats/app-1/live-1/viewers/c_1"));
        assertEquals("ann@example.com", ((java.util.Map<?, ?>) viewer).get("email"));

        // the broadcaster leaving ends the sale: the ended dialog, then the offline banner
        AgoraNetwork.handler.onUserOffline(42, 0);
        idleFor(20);
        // The offline event empties the grid and opens the ended dialog.
        assertEquals(0, ((VideoGridContainer) activity.findViewById(R.id.live_video_grid_layout_1)).getChildCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(20);
        // Confirming the dialog brings up the offline banner.
        assertTrue(activity.findViewById(R.id.live_room_offline_banner).isShown());
    }

    @Test
    public void chatShowsTheCommentsSendsTheViewersMessageAndTheViewerCount() throws Exception {
        AgoraLiveAudienceActivity activity = startWatching();
        DatabaseReference chat = root.child("live_video_chats/app-1/live-1");
        // Two pushed comments and a viewer count written to the chat path reach the chat list and
        // the count label.
        chat.child("comments").push().setValue(new ChatMessage("#112233", "bob@example.com", "Bob", "hi", "User", 1L));
        chat.child("comments").push().setValue(new ChatMessage("#445566", "cy@example.com", "Cy", "nice dress", "User", 2L));
        chat.child("viewer_count").setValue(12);
        idleFor(30);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());
        assertEquals("12", ((TextView) activity.findViewById(R.id.live_count)).getText().toString());

        ((TextView) activity.findViewById(R.id.etTextMessage)).setText("is it in red?");
        activity.findViewById(R.id.imgSend).performClick();
        idleFor(30);
        java.util.Map<?, ?> comments = (java.util.Map<?, ?>) read(chat.child("comments"));
        assertEquals(3, comments.size());
        // Push keys sort in time order, so the TreeMap's last entry is the message that was just
        // sent.
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) new java.util.TreeMap<>(comments).lastEntry().getValue();
        assertEquals("is it in red?", sent.get("message"));
        assertEquals("ann@example.com", sent.get("customer_email"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());
        // Sending clears the input field.
        assertEquals("", ((TextView) activity.findViewById(R.id.etTextMessage)).getText().toString());
    }

    @Test
    public void liveUpdatesSwitchTheShownProductAndMergeTheStock() throws Exception {
        AgoraLiveAudienceActivity activity = startWatching();
        DatabaseReference info = root.child("live_video_info/app-1/live-1");
        info.child("current_index").setValue(1);
        JSONObject stock = new JSONObject().put("id", "1").put("variants", new JSONArray().put(new JSONObject()
                .put("id", "10").put("inventory_quantity", "0").put("price", "9.00").put("compare_at_price", "20.00")));
        // Gson turns the JSON into a plain Map, the form that setValue accepts for a nested
        // object.
        java.util.Map<String, Object> group = new com.google.gson.Gson().fromJson(stock.toString(), java.util.Map.class);
        info.child("products").child("0").setValue(group);
        idleFor(30);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vpProductData)).getCurrentItem());
        // The update's price of 9.00 and stock of 0 are merged into product 0, which is already
        // loaded.
        assertEquals(9.0f, activity.products.get(0).getSellingPrice(), 0.001f);
        assertEquals(0, (int) activity.products.get(0).getAvailableQuantity());
    }

    @Test
    public void buyNowFromThePagerAddsTheLiveProductToTheCart() throws Exception {
        AgoraLiveAudienceActivity activity = startWatching();
        ViewPager pager = activity.findViewById(R.id.vpProductData);
        idleFor(50);
        pager.getChildAt(0).findViewById(R.id.buy_now_text).performClick();
        idleFor(20);
        assertTrue(CartDatabase.hasCartItem(activity.products.get(0), MyApplicationKt.app.getDatabaseHelper()));
        // In add-to-cart mode, buy now puts the product in the cart with the campaign id as a
        // custom attribute, counted exactly once.
        assertEquals(1, CartDatabase.getCartCountByAttributes(MyApplicationKt.app.getDatabaseHelper(),
                CartDatabase.encodeCustomAttributes(new JSONObject().put("campaign_id", "c-7"))).intValue());
    }

    @Test
    public void elapsedTimerShowsMinutesAndSecondsSinceTheSaleStarted() throws Exception {
        AgoraLiveAudienceActivity activity = startWatching();
        TextView timer = activity.findViewById(R.id.tvLiveVideoTimer);
        for (int i = 0; i < 100 && timer.getText().length() == 0; i++) idleFor(10);
        // 65 seconds plus a few seconds of startup gives 01 : 05 to 01 : 09, the range the pattern
        // allows.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("01 : 0[5-9]"));
    }

    @Test
    public void liveBuyNowReachesTheCheckoutPage() throws Exception {
        CheckoutActivityTest.shop();
        Address home = new Address();
        home.setFirstName("Ann");
        home.setLastName("Lee");
        home.setAddress1("1 Main St");
        home.setCity("Springfield");
        home.setCountry("United States");
        home.setZipcode("62701");
        Customer.getCurrentUser().addressList.add(home);
        try {
            // the sale in buy-now mode, its first product a variant of the Storefront stand-in
            AgoraLiveAudienceActivity activity = startWatching(currentLive().replace("\"show_add_cart\":true", "\"show_add_cart\":false")
                    .replace("\"id\":10,", "\"id\":39000000001,"));
            ViewPager pager = activity.findViewById(R.id.vpProductData);
            idleFor(50);
            // With show_add_cart false, the direct buy-now button starts CheckoutActivity.
            pager.getChildAt(0).findViewById(R.id.buy_now_text_direct).performClick();
            CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            CheckoutActivityTest.pick(checkout, 0);

            checkout.findViewById(R.id.checkout_pay).performClick();
            // Paying opens BrowserActivity for a result.
            Intent page = shadowOf(checkout).getNextStartedActivityForResult().intent;
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("https://jayleighs.myshopify.com/checkouts/"));
            // The URL handed to the browser is the current order's checkout URL, on the shop's
            // checkout path.
            assertEquals(AppConfig.getCurrentOrder().shopifyCheckoutURL, page.getStringExtra("url"));
        } finally {
            // The order and the Shopify settings are reset even when an assertion fails, so later
            // tests start without them.
            AppConfig.setCurrentOrder(null);
            CheckoutActivityTest.shop();
            AppConfig.SHOPIFY_DOMAIN = "";
            AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "";
        }
    }
}
