/*
 * Drives ProductDetailsActivity against a MockWebServer that answers the product request with a
 * two-size product. It checks the request path, the shown product, the chosen size, the price and
 * the cart rows written to the app database. The static helpers lay views out 1080 pixels wide,
 * tap RecyclerView items with touch events, and open the activity while waiting for the product
 * name to appear. setUp points AppConfig at the server and sets the platform and colours; tearDown
 * restores the URL and platform and empties the cart tables.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {
    private final MockWebServer server = new MockWebServer();
    private String oldUrl;
    private String oldPlatform;

    /**
     * Variant JSON with no compare price and five in stock; its SKU is "T-" followed by the size.
     */
    private static String variant(int id, String size, String price) {
        return "{\"id\":" + id + ",\"title\":\"" + size + "\",\"price\":\"" + price + "\",\"compare_at_price\":null,\"inventory_management\":\"shopify\",\"inventory_policy\":\"deny\",\"inventory_quantity\":5,\"sku\":\"T-" + size + "\"}";
    }

    /**
     * Product 101 with sizes S and M, priced 10.00 and 11.00 as variants 1001 and 1002, and two
     * images that give the image pager two pages.
     */
    static final String PRODUCT = "{\"product\":{\"id\":101,\"title\":\"Linen Tee\",\"handle\":\"linen-tee\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\","
            + "\"options\":[{\"name\":\"Size\",\"values\":[\"S\",\"M\"]}],\"variants\":[" + variant(1001, "S", "10.00") + "," + variant(1002, "M", "11.00") + "],"
            + "\"images\":[{\"id\":1,\"src\":\"http://img/1.jpg\",\"variant_ids\":[]},{\"id\":2,\"src\":\"http://img/2.jpg\",\"variant_ids\":[]}]}}";

    @Before
    public void setUp() throws Exception {
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        oldPlatform = AppConfig.STORE_PLATFORM;
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
        AppConfig.STORE_PLATFORM = "Shopify";
        AppConfig.ACCENT_COLOR = "#DB2777";
        AppConfig.BUY_BUTTON_COLOR = "#000000";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        AppConfig.STORE_PLATFORM = oldPlatform;
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    /**
     * Measures with an exact width of 1080 and a height of up to 1920, then lays the view out, so
     * RecyclerViews inside create their item views.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Sends a down and an up event at the child's centre to the list, so the tap goes through the
     * list's own touch handling. The looper is then idled to run anything the tap posted.
     */
    static void tap(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper until the
     * product name is filled. It then lays out the whole window so the option lists have children.
     */
    static ProductDetailsActivity open(Intent intent) throws Exception {
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.product_name);
        for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Returns the price text as displayed, formatting included, which is why callers check only
     * that it contains a value.
     */
    static String price(ProductDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.product_price)).getText().toString();
    }

    @Test
    public void showsTheNamedProductAndAddsTheChosenSizeToTheCart() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCT));
        ProductDetailsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productID", "101"));

        // A product id is sent as productid together with the app id.
        assertEquals("/v2/product?productid=101&appid=" + AppConfig.APP_ID, server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("Linen Tee", ((TextView) activity.findViewById(R.id.product_name)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.product_images_pager)).getAdapter().getCount());
        RecyclerView options = activity.findViewById(R.id.product_options);
        // The horizontal list in the first option row holds the size values S and M.
        RecyclerView sizes = options.getChildAt(0).findViewById(R.id.options_twowayview);
        // Laid out on its own so that both size cells exist.
        layout(sizes);
        assertEquals(2, sizes.getChildCount());
        // Chooses S and adds it twice, which gives one line with quantity 2.
        tap(sizes, sizes.getChildAt(0));
        activity.findViewById(R.id.add_to_cart_button).performClick();
        activity.findViewById(R.id.add_to_cart_button).performClick();
        // Choosing M changes the shown price to 11.00; the assert message shows the actual price
        // if it fails.
        tap(sizes, sizes.getChildAt(1));
        assertTrue(price(activity), price(activity).contains("11"));

        // the second size gets its own line, and adding it again updates that line, not the first size's
        activity.findViewById(R.id.add_to_cart_button).performClick();
        activity.findViewById(R.id.add_to_cart_button).performClick();
        // The cart is read back from the database, one row per variant, with S first and M second.
        List<Product> cart = CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "");
        assertEquals(2, cart.size());
        // Each line's option string holds its variant id, so the expected text pairs each variant
        // with its quantity.
        assertEquals("1001 x2, 1002 x2", cart.get(0).getOptionString() + " x" + cart.get(0).getQuantity() + ", " + cart.get(1).getOptionString() + " x" + cart.get(1).getQuantity());
    }

    @Test
    public void aHandleLoadsTheProductByHandle() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCT));
        open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_handle", "linen-tee"));
        // A handle is sent as handle in place of productid.
        assertEquals("/v2/product?handle=linen-tee&appid=" + AppConfig.APP_ID, server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
