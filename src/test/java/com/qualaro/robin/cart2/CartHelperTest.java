/*
 * Tests CartHelper's calls to the web cart at AppConfig.STORE_URL, which setUp points at a
 * MockWebServer served over https through HttpsRule. CartHelper answers through a JsonCallback on
 * the main looper, so await idles that looper until a success object or an error string lands in
 * results. path then reads the recorded requests in order, so each test checks both the result and
 * the request sequence.
 */
package com.qualaro.robin.cart2;

import android.os.Looper;

import app.HttpsRule;
import app.model.AppConfig;
import app.model.Product;

import com.qualaro.robin.api.JsonCallback;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Shopify web cart at AppConfig.STORE_URL, here a MockWebServer on https (the cart is always fetched over https). */
@RunWith(RobolectricTestRunner.class)
public class CartHelperTest {
    /**
     * Captured when the test instance is built, before setUp replaces it, and restored in
     * tearDown.
     */
    private final String oldStoreUrl = AppConfig.STORE_URL;
    private final MockWebServer store = new MockWebServer();
    private final List<Object> results = new ArrayList<>();
    private final JsonCallback<JSONObject> callback = new JsonCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data) {
            results.add(data);
        }

        @Override
        public void onError(String error) {
            results.add(error);
        }
    };

    @Rule
    public final HttpsRule https = new HttpsRule();

    @Before
    public void setUp() throws Exception {
        https.serve(store);
        // The trailing slash is stripped from the server URL; the request paths checked below all
        // start with "/".
        AppConfig.STORE_URL = store.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        store.shutdown();
        AppConfig.STORE_URL = oldStoreUrl;
    }

    private Object await() throws InterruptedException {
        // Polls for at most 500 × 10 ms, about five seconds. If nothing arrives, results.get(0)
        // throws and the test fails.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    private String path() throws Exception {
        // Waits up to five seconds for the next recorded request. Decoding lets bracketed property
        // names and spaces compare as plain text.
        return URLDecoder.decode(store.takeRequest(5, TimeUnit.SECONDS).getPath(), "UTF-8");
    }

    @Test
    public void replaceCartClearsTheWebCartAddsEachProductAndReturnsTheCart() throws Exception {
        // The three responses are queued in the order replaceCart makes its requests: the clear,
        // one add per product, then the cart fetch.
        store.enqueue(new MockResponse().setBody("{\"item_count\":0}"));
        store.enqueue(new MockResponse().setBody("{\"id\":111}"));
        store.enqueue(new MockResponse().setBody("{\"item_count\":2,\"total_price\":4000}"));
        Product dress = new Product();
        dress.setOptionString("gid://shopify/ProductVariant/111");
        dress.setQuantity(2);
        dress.customAttributes = new JSONObject().put("note", "Happy birthday").put("gift", "yes");

        // The variant gid's last segment, 111, becomes the add id. Each customAttributes entry
        // becomes a properties[name] parameter, in insertion order.
        CartHelper.replaceCart(RuntimeEnvironment.getApplication(), Arrays.asList(dress), callback);

        // The callback receives the final cart.js body with item_count 2, not the add response.
        assertEquals(2, ((JSONObject) await()).getInt("item_count"));
        assertEquals("/cart/clear.js", path());
        assertEquals("/cart/add.js?id=111&quantity=2&properties[note]=Happy birthday&properties[gift]=yes", path());
        assertEquals("/cart.js", path());
    }

    @Test
    public void aFailedCartFetchReportsTheCartError() throws Exception {
        // A 500 on the cart fetch reaches onError with a fixed message instead of a body.
        store.enqueue(new MockResponse().setResponseCode(500));
        CartHelper.getCart(true, callback);
        assertEquals("Get Cart API issue", await());
    }
}
