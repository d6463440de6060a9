/*
 * Robolectric tests that run SearchResultsActivity against a local MockWebServer and check both
 * the requests it sends and the product grid it fills. setUp points AppConfig.BASE_API_URL at the
 * server. Each test queues a JSON response before the step that triggers a request, then reads
 * that request back with takeRequest and inspects the views. The server answers in queue order, so
 * every enqueue must come before its trigger. tearDown resets the static AppConfig,
 * FilterActivity, Customer and cart-database state that the tests change, so one test's wishlist,
 * filters or categories cannot reach the next.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Customer;

import com.jayleighs.R;
import com.qualaro.robin.api.JsonParser;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;

import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own server
     * and its own response queue.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the configured API root so tearDown can put it back once the test has redirected it to
     * the local server.
     */
    private String oldUrl;

    /**
     * Builds one product JSON object in which the id is reused as product id, variant id, handle
     * suffix and SKU suffix. For example, product(7001, "Linen Dress", "49.00") gives handle
     * "h7001", SKU "S7001" and a single "S" variant priced "49.00" with 4 in stock and no images.
     */
    private static String product(int id, String title, String price) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"handle\":\"h" + id + "\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\","
                + "\"options\":[{\"name\":\"Size\",\"values\":[\"S\"]}],\"variants\":[{\"id\":" + id + ",\"title\":\"S\",\"price\":\"" + price + "\",\"compare_at_price\":null,"
                + "\"inventory_management\":\"shopify\",\"inventory_policy\":\"deny\",\"inventory_quantity\":4,\"sku\":\"S" + id + "\",\"image_id\":null}],"
                + "\"images\":[],\"image\":{\"src\":\"\"}}";
    }

    /**
     * Two products, 7001 then 7002, so grid position 0 is "Linen Dress" and position 1 is "Straw
     * Bag". The sort and filter test cuts off the final brace to append a filters array.
     */
    private static final String PRODUCTS = "{\"products\":[" + product(7001, "Linen Dress", "49.00") + "," + product(7002, "Straw Bag", "20.00") + "]}";

    @Before
    public void setUp() throws Exception {
        // The server must be started before server.url can report its host and port.
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
        AppConfig.STORE_PLATFORM = "Shopify";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        AppConfig.STORE_PLATFORM = "";
        // A chained assignment, so all four colour fields end up null.
        AppConfig.SUB_COLLECTION_COLOR = AppConfig.PRIMARY_COLOR = AppConfig.TOOLBAR_COLOR = AppConfig.TOOLBAR_CONTENT_COLOR = null;
        AppConfig.isWishlistEnabled = false;
        AppConfig.sortFilterEnabled = false;
        // These statics outlive a single test, so categories, chosen filters, the logged-in
        // customer and the stored favourites are emptied here.
        AppConfig.setCategories(new ArrayList<>());
        FilterActivity.filterList = new ArrayList<>();
        Customer.currentUser = null;
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    /**
     * setup() drives the activity through create, start and resume. The search answer arrives off
     * the main thread, so the main looper is idled every 10 ms until the grid adapter has rows, or
     * until 10 seconds pass. The grid is then measured and laid out at 1080×1920 so that it
     * creates child views, which getChildAt in the helpers and tests depends on.
     */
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

    /**
     * Reads the title of the laid-out cell at the given child index. This matches the adapter
     * position only while the grid shows its first row at the top, as it does right after open.
     */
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

        // takeRequest waits up to 5 seconds for the request the activity sent on opening. A
        // collection opened by categoryId is asked for with a collectionid query parameter.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("collectionid=1001"));
        assertEquals("New Arrivals", ((TextView) activity.findViewById(R.id.search_results_title)).getText().toString());
        // Both products in PRODUCTS reach the grid, so the adapter holds exactly 2 rows.
        assertEquals(2, ((GridView) activity.findViewById(R.id.search_results_grid)).getAdapter().getCount());
        assertEquals("Linen Dress", name(activity, 0));
        assertEquals("Straw Bag", name(activity, 1));
    }

    @Test
    public void handleAndImageSearchListTheirProducts() throws Exception {
        // a collection named by its handle
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        // With only a handle extra, the handle is sent as a query parameter in place of a
        // collection id.
        SearchResultsActivity byHandle = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("handle", "summer-sale"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("handle=summer-sale"));
        assertEquals("Straw Bag", name(byHandle, 1));

        // a suggested image: the image search is posted with its url (its answer carries a status)
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"products\":[" + product(7003, "Sun Hat", "9.00") + "]}"));
        SearchResultsActivity byImage = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("image_url", "https://img.example/hat.jpg"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The image search is a POST, and its JSON body carries the suggested image URL in a "url"
        // field.
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().startsWith("/shopix_image_search?"));
        assertEquals("https://img.example/hat.jpg", new JSONObject(request.getBody().readUtf8()).getString("url"));
        assertEquals(1, ((GridView) byImage.findViewById(R.id.search_results_grid)).getAdapter().getCount());
        assertEquals("Sun Hat", name(byImage, 0));
    }

    private static boolean wished(String productId) {
        return CartDatabase.isFavorite(productId, MyApplicationKt.app.getDatabaseHelper());
    }

    @Test
    public void wishButtonKeepsTheProductInTheWishlistAndACellOpensItsPage() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        SearchResultsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("keyword", "linen"));
        // Drains the search request so the wishlist request is the next one takeRequest returns.
        server.takeRequest(5, TimeUnit.SECONDS);
        GridView grid = activity.findViewById(R.id.search_results_grid);

        // a guest keeps it on the device
        grid.getChildAt(1).findViewById(R.id.wish_button).performClick();
        assertTrue(wished("7002"));
        assertEquals("Item added to your wishlist", ShadowToast.getTextOfLatestToast());

        // a logged-in customer of a store with a wishlist keeps it in the Growave list first
        AppConfig.isWishlistEnabled = true;
        Customer customer = new Customer();
        customer.email = "ada@example.com";
        Customer.currentUser = customer;
        // The body is lenient JSON, with an unquoted key and single quotes, which org.json parses.
        server.enqueue(new MockResponse().setBody("{status:'success'}"));
        grid.getChildAt(0).findViewById(R.id.wish_button).performClick();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/v4/wishlist/addproducttowishlist?email=ada@example.com&product_id=7001&"));
        // The favourite is written only after the server replies, so the test polls the database
        // until 7001 appears.
        waitFor(() -> wished("7001"));
        server.enqueue(new MockResponse().setBody("{status:'success'}"));
        // A second click on the same cell toggles the product back out, which sends the remove
        // call instead of the add call.
        grid.getChildAt(0).findViewById(R.id.wish_button).performClick();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/v4/wishlist/removeproductfromwishlist?email=ada@example.com&product_id=7001&"));
        waitFor(() -> !wished("7001"));

        // Clicking position 1 opens the details screen for the product in that cell, 7002, passed
        // as the productID extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7002", details.getStringExtra("productID"));
    }

    @Test
    public void sortAndFilterListTheProductsAgainAndSubCollectionsShow() throws Exception {
        AppConfig.sortFilterEnabled = true;
        AppConfig.SUB_COLLECTION_COLOR = "#EEEEEE";
        AppConfig.PRIMARY_COLOR = AppConfig.TOOLBAR_COLOR = AppConfig.TOOLBAR_CONTENT_COLOR = "#3F51B5";
        // Loads two categories: Accessories (1003) at the top level with parentId -1, and Jewelry
        // (1004) under 1003, of type search with value 'earrings'. Opening 1003 therefore shows
        // one sub-collection, and tapping it starts a keyword search for its value rather than its
        // name.
        JsonParser.parseCategories(new JSONObject("{skip_translation:true,results:["
                + "{isActive:true,parentId:'-1',alias:'accessories',type:'collection',categoryId:'1003',value:'1003',name:'Accessories',description:'',image:'',sort:1},"
                + "{isActive:true,parentId:'1003',alias:'jewelry',type:'search',categoryId:'1004',value:'earrings',name:'Jewelry',description:'',image:'',sort:2}]}"));
        // PRODUCTS minus its closing brace, plus a filters array, gives
        // {"products":[...],"filters":[...]}. The one "colour" filter offers red (2) and blue (1).
        String filtered = PRODUCTS.substring(0, PRODUCTS.length() - 1)
                + ",\"filters\":[{\"title\":\"Colour\",\"alias\":\"colour\",\"values\":[{\"name\":\"Red\",\"alias\":\"red\",\"count\":2},{\"name\":\"Blue\",\"alias\":\"blue\",\"count\":1}]}]}";
        server.enqueue(new MockResponse().setBody(filtered));
        SearchResultsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("categoryId", "1003"));
        // With sort and filter enabled, the first request sends an empty sort parameter before the
        // collection id.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().endsWith("&sort=&collectionid=1003"));

        RecyclerView subCollections = activity.findViewById(R.id.search_results_subcollections);
        assertEquals(View.VISIBLE, subCollections.getVisibility());
        assertEquals(1, subCollections.getAdapter().getItemCount());
        subCollections.getChildAt(0).performClick();
        assertEquals("earrings", shadowOf(activity).getNextStartedActivity().getStringExtra("keyword"));

        // the filters that came with the products; Apply lists them again with the ticked value
        activity.findViewById(R.id.search_results_filter).performClick();
        ShadowActivity.IntentForResult filterScreen = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric records the started intent but does not launch the screen, so FilterActivity
        // is built by hand from that intent.
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, filterScreen.intent).setup().get();
        ListView values = filters.findViewById(R.id.filter_value_list);
        ((CheckBox) values.getAdapter().getView(1, null, values).findViewById(R.id.filter_value_checkbox)).setChecked(true);
        filters.findViewById(R.id.filter_apply_button).performClick();
        // Delivering the result makes the activity reload, so the response is queued first.
        server.enqueue(new MockResponse().setBody(filtered));
        // Passes FilterActivity's result code and data back to the search screen as the result of
        // its start-for-result call.
        shadowOf(activity).receiveResult(filterScreen.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // The expected filter parameter is the URL-encoded JSON of ticked value aliases keyed by
        // filter alias, here {"colour":["blue"]}.
        String colour = "&filter=" + URLEncoder.encode("{\"colour\":[\"blue\"]}", "UTF-8");
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().endsWith("&sort=" + colour + "&collectionid=1003"));

        // the sort list keeps the filter
        activity.findViewById(R.id.search_results_sort).performClick();
        // The sort list is the newest AlertDialog, and its row at position 2 is "Price, low to
        // high".
        ListView sorts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Price, low to high", ((TextView) sorts.getAdapter().getView(2, null, sorts).findViewById(R.id.sort_params_textview)).getText().toString());
        server.enqueue(new MockResponse().setBody(filtered));
        sorts.performItemClick(null, 2, 2);
        // The chosen sort, price-ascending, is sent together with the filter already applied.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().endsWith("&sort=price-ascending" + colour + "&collectionid=1003"));
    }
}
