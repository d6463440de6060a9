/*
 * Robolectric tests drive SearchActivity and SearchResultsActivity against a MockWebServer of the
 * test's own. setUp points AppConfig.BASE_API_URL at that server and tearDown restores the old URL
 * and clears the cart tables. They cover popular and recent keywords read from CartDatabase,
 * keyword subscription, typed product suggestions, the search key, and image search from the
 * camera or the photo library. waitFor idles the main looper between short sleeps until a
 * condition holds or about five seconds pass.
 */
package com.qualaro.robin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.features.ImageChooserDialog;
import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * A new server for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
    /**
     * Holds the URL found before setUp, so tearDown can put it back for the other tests.
     */
    private String oldUrl;

    /**
     * Two products, 7001 and 7002, so a list built from this body has two rows.
     */
    private static final String PRODUCTS = "{\"products\":[" + product(7001, "Linen Dress") + "," + product(7002, "Linen Shirt") + "]}";

    /**
     * Each product has one variant at 49.00 with stock 4. The id is reused as the variant id and
     * in the handle.
     */
    private static String product(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"handle\":\"h" + id + "\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\",\"options\":[],"
                + "\"variants\":[{\"id\":" + id + ",\"title\":\"Default\",\"price\":\"49.00\",\"compare_at_price\":null,\"inventory_quantity\":4,\"sku\":\"S\",\"image_id\":null}],\"images\":[]}";
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        // server.url("/") ends in a slash, and the app appends paths that start with one, so the
        // trailing slash is removed to avoid a double slash.
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
        AppConfig.STORE_PLATFORM = "Shopify";
        AppConfig.ACCENT_COLOR = "#DB2777";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        AppConfig.STORE_PLATFORM = "";
        AppConfig.savedSearchNotifEnabled = false;
        AppConfig.imageSearchEnabled = false;
        CartDatabase.clearAllTables(db);
    }

    /**
     * Runs up to 500 rounds of idling the main looper and then sleeping 10 ms, which gives
     * background calls about five seconds. The final assert fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so rows can be
     * checked and clicked without a layout pass.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String key(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.key_text)).getText().toString();
    }

    /**
     * dress is saved twice and hat once, so dress leads the keywords by count, while hat, saved
     * last, leads the recent list. Tapping the recent row's icon reruns hat in the results page.
     * Afterwards, read by count and then id (both descending), hat comes ahead of dress. The
     * subscribe icon shows because savedSearchNotifEnabled is on, and tapping it POSTs the keyword
     * and shows the server's message as a toast.
     */
    @Test
    public void recentSearchRunsAgainAndKeywordSubscribes() throws Exception {
        CartDatabase.saveRecentSearch("dress", 1, db);
        CartDatabase.saveRecentSearch("hat", 1, db);
        CartDatabase.saveRecentSearch("dress", 1, db);
        AppConfig.savedSearchNotifEnabled = true;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView popular = activity.findViewById(R.id.keyword_listview);
        ListView recent = activity.findViewById(R.id.recent_search_listview);

        // most searched first among the keywords, newest first among the recent searches
        assertEquals("dress", key(popular, 0));
        assertEquals("hat", key(recent, 0));
        row(recent, 0).findViewById(R.id.imgUnSubscribe).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hat", next.getStringExtra("keyword"));
        assertEquals(List.of("hat", "dress"), CartDatabase.getRecentSearches(" ORDER BY count DESC, id DESC", db));

        // the subscribe icon
        server.enqueue(new MockResponse().setBody("{\"message\":\"Subscribed\"}"));
        View subscribe = row(popular, 0).findViewById(R.id.imgSubscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/subscribeKeyword", request.getPath());
        assertEquals("dress", new JSONObject(request.getBody().readUtf8()).getString("keyword"));
        waitFor(() -> "Subscribed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Typing sends a suggestion request with the query and suggestion_call=true, and the two
     * products become two suggestions. Clicking position 1 opens product 7002. The search key
     * opens results for the keyword, and the results page asks for the same query.
     */
    @Test
    public void typedQuerySuggestsProductsAndSearches() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView suggestions = activity.findViewById(R.id.suggestion_listview);
        EditText query = activity.findViewById(R.id.search_edittext);
        query.setText("linen");
        waitFor(() -> suggestions.getAdapter().getCount() == 2);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("q=linen&suggestion_call=true"));
        assertEquals("Linen Shirt", ((TextView) row(suggestions, 1).findViewById(R.id.suggestion_product_textview)).getText().toString());

        // The row passed is one freshly built for position 1, so the click goes to the second
        // product.
        suggestions.performItemClick(row(suggestions, 1), 1, 1);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7002", details.getStringExtra("productID"));

        // the search key lists the keyword's products
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("linen", results.getStringExtra("keyword"));
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        GridView grid = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get().findViewById(R.id.search_results_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("&q=linen"));
    }

    /**
     * Delivers a successful photo result for the intent that was asked, and expects the activity
     * to move straight on to the results page.
     */
    private Intent photoResults(SearchActivity activity, ShadowActivity.IntentForResult asked, Intent photo) {
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, photo);
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        return results;
    }

    /**
     * The first tap asks for suggested images before the chooser shows. The camera needs
     * permission first, so the first intent started for a result carries request code 1234. Only
     * after the grant does the capture intent follow. The bitmap in the data extra reaches the
     * results page as image_content, which is then POSTed as content. A library photo hinted at
     * 4000 by 3000 is scaled by 800 / 4000 = 0.2, giving 800 by 600.
     */
    @Test
    public void imageSearchSearchesTheTakenOrPickedPhoto() throws Exception {
        AppConfig.imageSearchEnabled = true;
        server.enqueue(new MockResponse().setBody("{images:[]}"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.image_search_button).performClick();
        assertEquals("/get_suggested_shopix_images?", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        // the camera once it is allowed
        ImageChooserDialog.dialog.findViewById(R.id.take_poto_frame).performClick();
        // The assertion message marks this started intent as the permission request, which has to
        // come before any camera intent.
        assertEquals("the permission first", 1234, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1234, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent taken = photoResults(activity, camera, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"products\":[" + product(7003, "Sun Hat") + "]}"));
        GridView grid = Robolectric.buildActivity(SearchResultsActivity.class, taken).setup().get().findViewById(R.id.search_results_grid);
        RecordedRequest search = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(search.getPath().startsWith("/shopix_image_search?"));
        assertEquals(taken.getStringExtra("image_content"), new JSONObject(search.getBody().readUtf8()).getString("content"));
        waitFor(() -> grid.getAdapter().getCount() == 1);

        // a phone photo from the library goes at most 800 px a side
        server.enqueue(new MockResponse().setBody("{images:[]}"));
        activity.findViewById(R.id.image_search_button).performClick();
        ImageChooserDialog.dialog.findViewById(R.id.poto_lib_frame).performClick();
        Uri picked = Uri.parse("content://media/external/images/1");
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 4000, 3000);
        byte[] sent = Base64.decode(photoResults(activity, shadowOf(activity).getNextStartedActivityForResult(), new Intent().setData(picked)).getStringExtra("image_content"), Base64.DEFAULT);
        Bitmap scaled = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(800, scaled.getWidth());
        assertEquals(600, scaled.getHeight());
    }
}
