/*
 * Drives HomeActivity under Robolectric against a MockWebServer that serves canned store
 * responses, with AppConfig pointed at that server and given a fixed home page of addons. The
 * first test checks that each addon that has a widget becomes that widget, in order, inside the
 * home container. It also checks that the horizontal products list requests its collection and
 * renders the returned product. The second test checks that tapping a grid product starts
 * ProductDetailsActivity with its id and addon name, and that an enabled first HTML cell opens
 * HTMLActivity with its markup. setUp saves the API URL and pages it overwrites, and tearDown puts
 * them back and clears the static header view.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.widget.featured.ProductContainerView;
import com.qualaro.widget.header.AddOnHeaderView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.simplelist.SimpleListView;
import com.qualaro.widget.templategrid.TemplateGridView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private String oldUrl;
    /**
     * Holds the pages in place before the test, so tearDown can restore them and later tests see
     * the home page they expect.
     */
    private JSONObject oldPages;

    /**
     * Title block that is spliced in as the "title" value of every addon below.
     */
    private static final String TITLE = "{\"name\":\"\",\"showTitle\":true,\"headerType\":\"left\",\"fontSize\":\"16\",\"fontType\":\"bold\",\"textColor\":\"#111111\"}";
    /** A home page as the store data's "pages" holds it (JsonParser.applyStoreConfig hands it to setPagesJSONObject). */
    private static final String PAGES = "{\"home\":{\"title\":\"My Shop\",\"bgColor\":\"#FFFFFF\",\"toolbar\":{},\"addons\":["
            + "{\"type\":\"header\",\"name\":\"Header\",\"show\":true,\"title\":" + TITLE + ",\"config\":{\"bgColor\":\"#FFFFFF\",\"bgImageUrl\":\"\",\"title\":\"My Shop\",\"titleColor\":\"#111111\",\"fontSize\":20,\"fontType\":\"bold\",\"imageUrl\":\"\",\"imageWidth\":120},\"data\":[]},"
            + "{\"type\":\"simpleList\",\"name\":\"Links\",\"show\":true,\"title\":" + TITLE + ",\"config\":{\"fontSize\":15,\"showArrow\":true,\"showDivider\":true,\"textPadding\":12},"
            + "\"data\":[{\"name\":\"Dresses\",\"type\":\"collection\",\"value\":\"1\",\"imageUrl\":\"\"},{\"name\":\"Bags\",\"type\":\"collection\",\"value\":\"2\",\"imageUrl\":\"\"}]},"
            + "{\"type\":\"categoryGrid\",\"name\":\"Tiles\",\"show\":true,\"title\":" + TITLE + ",\"config\":{\"padding\":6,\"aspectRatio\":1.0,\"showTopBottomPadding\":true,\"columns\":2,\"bgColor\":\"#FFFFFF\"},"
            + "\"data\":[{\"name\":\"A\",\"type\":\"search\",\"value\":\"a\",\"imageUrl\":\"\",\"aspectRatio\":1.0}]},"
            + "{\"type\":\"space\",\"name\":\"Gap\",\"show\":true,\"title\":" + TITLE + ",\"config\":{},\"data\":[]},"
            + "{\"type\":\"horizontalProductsList\",\"name\":\"New\",\"show\":true,\"title\":" + TITLE + ",\"config\":{\"bgColor\":\"#FFFFFF\",\"collection_id\":\"1001\"},"
            + "\"data\":[{\"name\":\"New Arrivals\",\"type\":\"collection\",\"value\":\"1001\"}]}]}}";

    /**
     * Single-product response that both tests feed to the product request; the first test asserts
     * its title and the second asserts its id 7001.
     */
    private static final String PRODUCTS = "{\"products\":[{\"id\":7001,\"title\":\"Linen Dress\",\"handle\":\"linen-dress\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\","
            + "\"options\":[{\"name\":\"Size\",\"values\":[\"S\"]}],\"variants\":[{\"id\":1,\"title\":\"S\",\"price\":\"49.00\",\"compare_at_price\":\"65.00\",\"inventory_management\":\"shopify\",\"inventory_policy\":\"deny\",\"inventory_quantity\":4,\"sku\":\"L1\",\"image_id\":null}],"
            + "\"images\":[{\"id\":1,\"src\":\"\",\"variant_ids\":[]}],\"image\":{\"src\":\"\"}}]}";

    @Before
    public void setUp() throws Exception {
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        oldPages = AppConfig.getPagesJSONObject();
        // server.url("/") ends in a slash, and the regex strips that one trailing slash so the
        // base URL has none.
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
        AppConfig.STORE_PLATFORM = "Shopify";
        // Installed before any activity is built, because HomeActivity reads its home page from
        // AppConfig when it is created.
        AppConfig.setPagesJSONObject(new JSONObject(PAGES));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        AppConfig.STORE_PLATFORM = "";
        AppConfig.setPagesJSONObject(oldPages);
        // The static header field would otherwise keep a view of this test's activity alive into
        // the next test.
        HomeActivity.headerView = null;
    }

    @Test
    public void homeShowsStorePageWidgets() throws Exception {
        // Queued before the activity starts, so the products request made while home builds its
        // widgets receives this body; MockWebServer answers requests in queue order.
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // addon widgets exist before the asserts.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("My Shop", ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
        LinearLayout container = activity.findViewById(R.id.home_container);
        List<Class<?>> types = new ArrayList<>();
        // Starts at index 1 because child 0 comes before the addon widgets; the list then holds
        // only widget classes, in page order.
        for (int i = 1; i < container.getChildCount(); i++) types.add(container.getChildAt(i).getClass());
        // the space addon has no widget and is skipped
        assertEquals(List.of(AddOnHeaderView.class, SimpleListView.class, TemplateGridView.class, ProductContainerView.class), types);
        // The header widget in the container is the same instance kept in the static field.
        assertSame(container.getChildAt(1), HomeActivity.headerView);
        // The simpleList addon has two data entries (Dresses, Bags), so its adapter has two rows.
        assertEquals(2, ((SimpleListView) container.getChildAt(2)).getAdapter().getCount());

        // Waits up to five seconds for the request; its query must carry collection 1001 from the
        // horizontal list's config.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("collectionid=1001"));
        ProductContainerView products = (ProductContainerView) container.getChildAt(4);
        // The response is handled off the test thread, and Robolectric runs the main looper only
        // when it is idled. The loop therefore idles the looper every 10 ms, for up to ten
        // seconds, until the product container gains a child.
        long end = System.currentTimeMillis() + 10_000;
        while (products.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        HorizontalRecyclerView list = products.findViewById(R.id.featured_twowayview);
        // A RecyclerView creates no item views until it is measured and laid out, so it gets a
        // 1000-pixel-wide frame before its first child is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // The first item shows the title of the one product in PRODUCTS.
        assertEquals("Linen Dress", ((TextView) list.getChildAt(0).findViewById(R.id.productTitle)).getText().toString());
    }

    @Test
    public void homeProductTapOpensItsPageAndHtmlCellItsHtml() throws Exception {
        // Replaces the setUp page with a single grid addon whose first HTML cell is enabled and
        // whose last cell is disabled.
        AppConfig.setPagesJSONObject(new JSONObject("{\"home\":{\"title\":\"My Shop\",\"bgColor\":\"#FFFFFF\",\"toolbar\":{},\"addons\":["
                + "{\"type\":\"grid\",\"name\":\"Featured\",\"show\":true,\"title\":" + TITLE + ",\"config\":{\"bgColor\":\"#FFFFFF\","
                + "\"html_cell\":{\"first_cell\":{\"first_enabled\":true,\"html\":\"<b>Free shipping</b>\"},\"last_cell\":{\"last_enabled\":false}}},"
                + "\"data\":[{\"name\":\"New Arrivals\",\"type\":\"collection\",\"value\":\"1001\"}]}]}}"));
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With one addon on the page, its widget is child 1 of the container.
        ProductContainerView products = (ProductContainerView) ((LinearLayout) activity.findViewById(R.id.home_container)).getChildAt(1);
        long end = System.currentTimeMillis() + 10_000;
        while (products.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ViewGroup grid = products.findViewById(R.id.featured_gridview);

        // The enabled first HTML cell takes grid position 0, so the product sits at position 1.
        // Its intent carries product id 7001, and the addon name "Featured" as the source.
        grid.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7001", details.getStringExtra("productID"));
        assertEquals("Featured", details.getStringExtra("source"));

        // The HTML cell opens HTMLActivity and passes the cell's markup as the "html" extra.
        grid.getChildAt(0).performClick();
        Intent html = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("<b>Free shipping</b>", html.getStringExtra("html"));
    }
}
