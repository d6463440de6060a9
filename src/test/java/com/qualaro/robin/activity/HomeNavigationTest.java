/*
 * Builds HomeActivity from home pages made of a category grid and other addons, then checks which
 * screen each tap starts by reading intents from the application's shadow. It covers tiles of each
 * link type, the countdown banner, the toolbar's search entry and the category tree. It also
 * covers route locks: a password rule whose route opens once a listed key is entered and kept, and
 * customer-tag rules that stop the tap, with or without a toast. The helpers build page JSON, tap
 * a grid cell by adapter position and check the next started intent.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.PasswordLockManager;
import app.model.AppConfig;
import app.model.Customer;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.ui.account.activity.AccountActivity;
import com.qualaro.robin.api.JsonParser;
import com.qualaro.robin.kotlin.ui.passwordlock.activity.PasswordLockActivityKt;
import com.qualaro.widget.templategrid.TemplateGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What home's tiles, countdown, search entry and category tree open: the deep link of each through AccountNavigator and the route lock. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    /**
     * Read when the test object is constructed, so it holds the pages as they were before this
     * test changes them.
     */
    private final JSONObject oldPages = AppConfig.getPagesJSONObject();

    @After
    public void tearDown() {
        AppConfig.setPagesJSONObject(oldPages);
        // Clears each static value a test sets, so that locks, categories and the signed-in
        // customer do not reach the next test.
        AppConfig.lockedRoutes = null;
        AppConfig.setCategories(new ArrayList<>());
        Customer.currentUser = null;
        HomeActivity.headerView = null;
    }

    /**
     * JSON for one grid cell, named after its type; for example, tile("collection", "1003") is
     * named "collection tile", which the collection test reads back as toolbarTitle.
     */
    private static String tile(String type, String value) {
        return "{\"name\":\"" + type + " tile\",\"type\":\"" + type + "\",\"value\":\"" + value + "\",\"imageUrl\":\"\",\"aspectRatio\":1.0}";
    }

    /**
     * The toolbar and addon strings are spliced into the page JSON unescaped, so addon may hold
     * several comma-joined addons. The page is set before the activity is built, because the
     * activity reads it when created.
     */
    private static HomeActivity home(String toolbar, String addon) throws Exception {
        AppConfig.setPagesJSONObject(new JSONObject("{\"home\":{\"title\":\"Shop\",\"bgColor\":\"#FFFFFF\",\"toolbar\":" + toolbar + ",\"addons\":[" + addon + "]}}"));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * A categoryGrid addon named "Tiles", which is the name a product tap passes as its source;
     * with no tiles, its data array is empty.
     */
    private static String tiles(String... tiles) {
        return "{\"type\":\"categoryGrid\",\"name\":\"Tiles\",\"show\":true,\"title\":{\"showTitle\":false},"
                + "\"config\":{\"padding\":6,\"aspectRatio\":1.0,\"columns\":2,\"bgColor\":\"#FFFFFF\"},\"data\":[" + String.join(",", tiles) + "]}";
    }

    /**
     * The grid is the first addon, at container index 1. getView builds a fresh cell for the
     * position instead of reading a laid-out child, and the click goes to that cell's
     * flParentLayout.
     */
    private static void tap(HomeActivity home, int tile) {
        TemplateGridView grid = (TemplateGridView) ((LinearLayout) home.findViewById(R.id.home_container)).getChildAt(1);
        grid.getAdapter().getView(tile, null, grid).findViewById(R.id.flParentLayout).performClick();
    }

    /**
     * Reads from the application's shadow, so starts from any activity are seen, the lock screen
     * included. Each call takes one intent and returns null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * When extra is null, only the screen is checked; otherwise that string extra must equal
     * value.
     */
    private static void assertOpens(Class<?> screen, String extra, String value) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void tilesAndCountdownOpenTheScreenOfTheirLinkType() throws Exception {
        // Ten tiles at positions 0 to 9, one per link type, with search appearing twice: once with
        // a keyword and once empty. The countdown addon after them sits at container index 2.
        HomeActivity home = home("{}", tiles(tile("product", "7002"), tile("collection", "1003"), tile("search", "dress"), tile("search", ""),
                tile("url", "https://shop.example/size-guide"), tile("page", "https://shop.example/pages/faq"), tile("html", "<p>Hi</p>"),
                tile("cart", ""), tile("home", ""), tile("my_account", ""))
                + ",{\"type\":\"countdown_timer\",\"name\":\"Sale\",\"show\":true,\"title\":{\"name\":\"Sale\",\"showTitle\":true,\"fontSize\":\"16\",\"fontType\":\"bold\",\"textColor\":\"#111827\"},"
                + "\"config\":{\"type\":\"collection\",\"value\":\"1001\",\"end_time\":\"1000\",\"imageUrl\":\"https://img.example/b.png\",\"aspectRatio\":\"0.41\"},"
                + "\"data\":[{\"name\":\"Sale\",\"type\":\"collection\",\"value\":\"1001\",\"imageUrl\":\"https://img.example/b.png\",\"aspectRatio\":0.41}]}");

        tap(home, 0);
        Intent product = next();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("7002", product.getStringExtra("productID"));
        assertEquals("Tiles", product.getStringExtra("source"));
        tap(home, 1);
        Intent collection = next();
        assertEquals("1003", collection.getStringExtra("categoryId"));
        assertEquals("collection tile", collection.getStringExtra("toolbarTitle"));
        tap(home, 2);
        assertOpens(SearchResultsActivity.class, "keyword", "dress");
        // A search tile with an empty value opens the search screen itself rather than results.
        tap(home, 3);
        assertOpens(SearchActivity.class, null, null);
        tap(home, 4);
        assertOpens(BrowserActivity.class, "url", "https://shop.example/size-guide");
        // A page link opens inside HTMLActivity as a url extra, whereas a url tile opens the
        // browser.
        tap(home, 5);
        assertOpens(HTMLActivity.class, "url", "https://shop.example/pages/faq");
        tap(home, 6);
        assertOpens(HTMLActivity.class, "html", "<p>Hi</p>");
        tap(home, 7);
        assertOpens(CartActivity.class, null, null);
        tap(home, 8);
        assertOpens(HomeActivity.class, null, null);
        tap(home, 9);
        assertOpens(AccountActivity.class, null, null);

        ViewGroup container = home.findViewById(R.id.home_container);
        // The countdown banner links to collection 1001 and, like a collection tile, opens results
        // by categoryId.
        container.getChildAt(2).findViewById(R.id.bannerView).performClick();
        assertOpens(SearchResultsActivity.class, "categoryId", "1001");
    }

    @Test
    public void lockedRouteOpensAfterItsKeyAndTagRuleShowsItsDenial() throws Exception {
        // Three rules in lenient JSON, with unquoted keys and single quotes, which org.json
        // accepts. The first puts a password with two keys on collections. The other two put
        // trade-tag rules on search and on product, and only the search rule has a denial text.
        AppConfig.lockedRoutes = new JSONArray("[{key_type:'password',route:'collection',key_values:'secret,vip'},"
                + "{key_type:'customer_tag',route:'search',key_values:'trade',access_denied_text:'Trade customers only'},"
                + "{key_type:'customer_tag',route:'product',key_values:'trade'}]");
        Customer customer = new Customer();
        customer.tags.add("retail");
        // The customer carries only the retail tag, so both tag rules turn her away.
        Customer.currentUser = customer;
        HomeActivity home = home("{}", tiles(tile("collection", "1003"), tile("search", "dress"), tile("product", "7002")));

        // The search tile is denied, so no screen starts and the rule's text is shown as a toast.
        tap(home, 1);
        assertNull(next());
        assertEquals("Trade customers only", ShadowToast.getTextOfLatestToast());

        // The collection tile starts the lock screen instead of the results.
        tap(home, 0);
        Intent locked = next();
        assertEquals(PasswordLockActivityKt.class.getName(), locked.getComponent().getClassName());
        // The lock screen is built from the captured intent, just as the system would start it.
        PasswordLockActivityKt lock = Robolectric.buildActivity(PasswordLockActivityKt.class, locked).setup().get();
        ((EditText) lock.findViewById(R.id.password_lock_input)).setText("guess");
        lock.findViewById(R.id.password_lock_button).performClick();
        // A key that is not listed shows the error and starts nothing.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.password_lock_error).getVisibility());
        assertNull(next());
        ((EditText) lock.findViewById(R.id.password_lock_input)).setText("vip");
        // "vip", the second listed key, is accepted, and the collection results then open.
        lock.findViewById(R.id.password_lock_button).performClick();
        assertOpens(SearchResultsActivity.class, "categoryId", "1003");
        // The kept entry is the rule's whole key list joined to its route with a hyphen, not the
        // key that was typed.
        assertEquals(Arrays.asList("secret,vip-collection"), PasswordLockManager.loadLockKeys(home));

        // once its key is kept the route opens straight away; a tag rule without a text turns her away without a word
        tap(home, 0);
        assertOpens(SearchResultsActivity.class, "categoryId", "1003");
        // The product rule has no denial text, so nothing starts and the toast count stays at the
        // one left by the search denial.
        tap(home, 2);
        assertNull(next());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void searchEntryShowsWhenTheToolbarAsksAndOpensSearch() throws Exception {
        // Without show_search in the toolbar, the search entry is hidden.
        assertEquals(View.GONE, home("{}", tiles()).findViewById(R.id.home_search).getVisibility());
        HomeActivity home = home("{\"show_search\":true}", tiles());
        View search = home.findViewById(R.id.home_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        assertOpens(SearchActivity.class, null, null);
    }

    /**
     * Searches depth first for a TextView with exactly this text, then climbs to the nearest
     * ancestor with a click listener, since the label itself need not take the click. Returns null
     * when no view shows the text.
     */
    private static View clickable(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                View view = child;
                while (!view.hasOnClickListeners()) view = (View) view.getParent();
                return view;
            }
            View found = child instanceof ViewGroup ? clickable((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void categoryTreeOpensTheTappedCategorysResults() throws Exception {
        // Jewelry's parentId equals Accessories' categoryId, so Jewelry is its child; Jewelry is a
        // search category whose value is the keyword earrings.
        JsonParser.parseCategories(new JSONObject("{skip_translation:true,results:["
                + "{isActive:true,parentId:'-1',alias:'accessories',type:'collection',categoryId:'1003',value:'1003',name:'Accessories',description:'',image:'',sort:1},"
                + "{isActive:true,parentId:'1003',alias:'jewelry',type:'search',categoryId:'1004',value:'earrings',name:'Jewelry',description:'',image:'',sort:2}]}"));
        ViewGroup container = home("{}", tiles()).findViewById(R.id.home_container);
        // The category tree is the last child of the container, placed after the empty grid.
        ViewGroup tree = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        assertNull("sub-categories show once their parent is opened", clickable(tree, "Jewelry"));

        clickable(tree, "Accessories").performClick();
        assertNull("a category with sub-categories opens them", next());
        // Because Jewelry is a search category, its value "earrings" becomes the keyword extra.
        clickable(tree, "Jewelry").performClick();
        assertOpens(SearchResultsActivity.class, "keyword", "earrings");
    }
}
