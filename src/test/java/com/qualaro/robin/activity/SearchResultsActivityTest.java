package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.model.AppConfig;

import com.jayleighs.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    private final MockWebServer server = new MockWebServer();
    private String oldUrl;

    private static String product(int id, String title, String price) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"handle\":\"h" + id + "\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\","
                + "\"options\":[{\"name\":\"Size\",\"values\":[\"S\"]}],\"variants\":[{\"id\":" + id + ",\"title\":\"S\",\"price\":\"" + price + "\",\"compare_at_price\":null,"
                + "\"inventory_management\":\"shopify\",\"inventory_policy\":\"deny\",\"inventory_quantity\":4,\"sku\":\"S" + id + "\",\"image_id\":null}],"
                + "\"images\":[],\"image\":{\"src\":\"\"}}";
    }

    private static final String PRODUCTS = "{\"products\":[" + product(7001, "Linen Dress", "49.00") + "," + product(7002, "Straw Bag", "20.00") + "]}";

    @Before
    public void setUp() throws Exception {
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
    }

    private SearchResultsActivity open(Intent intent) throws Exception {
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.search_results_grid);
        long end = System.currentTimeMillis() + 10_000;
        while (grid.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static String name(SearchResultsActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.search_results_grid);
        return ((TextView) grid.getChildAt(position).findViewById(R.id.product_text)).getText().toString();
    }

    @Test
    public void viewAllListsTheCollectionsProducts() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("categoryId", "1001").putExtra("categoryString", "New Arrivals").putExtra("toolbarTitle", "New Arrivals");
        SearchResultsActivity activity = open(intent);

        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("collectionid=1001"));
        assertEquals("New Arrivals", ((TextView) activity.findViewById(R.id.search_results_title)).getText().toString());
        assertEquals(2, ((GridView) activity.findViewById(R.id.search_results_grid)).getAdapter().getCount());
        assertEquals("Linen Dress", name(activity, 0));
        assertEquals("Straw Bag", name(activity, 1));
    }

    @Test
    public void handleAndImageSearchListTheirProducts() throws Exception {
        // a collection named by its handle
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        SearchResultsActivity byHandle = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("handle", "summer-sale"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("handle=summer-sale"));
        assertEquals("Straw Bag", name(byHandle, 1));

        // a suggested image: the image search is posted with its url (its answer carries a status)
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"products\":[" + product(7003, "Sun Hat", "9.00") + "]}"));
        SearchResultsActivity byImage = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("image_url", "https://img.example/hat.jpg"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().startsWith("/shopix_image_search?"));
        assertEquals("https://img.example/hat.jpg", new JSONObject(request.getBody().readUtf8()).getString("url"));
        assertEquals(1, ((GridView) byImage.findViewById(R.id.search_results_grid)).getAdapter().getCount());
        assertEquals("Sun Hat", name(byImage, 0));
    }
}
