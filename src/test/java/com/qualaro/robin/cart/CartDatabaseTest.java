/*
 * Exercises the static CartDatabase API against the application's shared DatabaseHelper, so each
 * test writes real SQLite rows through the same helper the app uses. Cart, favorites, recent
 * searches and recently viewed items are kept apart. Several cart rules read static AppConfig
 * flags: the cart limit, min/max quantities, the box product and the line-item count. setUp takes
 * the helper, the product method builds fixed test products, and tearDown empties every table and
 * resets those flags so each test starts from an empty cart.
 */
package com.qualaro.robin.cart;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.model.AppConfig;
import app.model.Product;

import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local cart database as the app calls it: CartDatabase on the app's one DatabaseHelper, real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class CartDatabaseTest {
    /**
     * This is the app's own helper. It is never closed here; tearDown empties its tables instead.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = MyApplicationKt.app.getDatabaseHelper();
    }

    @After
    public void tearDown() {
        // Without this reset, rows and AppConfig statics would carry over between tests.
        // cartProductsHandle is a static map that addToCart fills while minMaxify is on.
        CartDatabase.clearAllTables(db);
        AppConfig.restrictCartLimitEnabled = false;
        AppConfig.restricted_cart_limit = -1;
        AppConfig.showLineItemCount = false;
        AppConfig.minMaxifyEnabled = false;
        AppConfig.boxLogicEnabled = false;
        AppConfig.boxLogicAndroidEnabled = false;
        AppConfig.boxProduct = new Product();
        AppConfig.minMaxifyAlertTitleMsg = "";
        AppConfig.minMaxifyCombineProductMaximumAlertMsg = "";
        AppConfig.minMaxifyCombineProductMinimumAlertMsg = "";
        AppConfig.minMaxifyCombineProductValid = true;
        AppConfig.cartProductsHandle.clear();
    }

    /**
     * Builds a product whose handle and variant id follow from its inputs. For example, "Blue
     * Shirt" gives handle "blue-shirt", and id "11" gives a variant gid ending in "111". Prices
     * are fixed at 12.5 selling and 15 retail, which the read-back checks compare against.
     */
    private static Product product(String id, String name, String option, int quantity) {
        Product p = new Product();
        p.setProductID(id);
        p.setName(name);
        p.setHandle(name.toLowerCase().replace(' ', '-'));
        p.setOptionString("gid://shopify/ProductVariant/" + id + "1");
        p.setOptionTitle(option);
        p.setSellingPrice(12.5f);
        p.setRetailPrice(15f);
        p.setQuantity(quantity);
        p.setVendor("Acme");
        return p;
    }

    @Test
    public void addToCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CartDatabase.addToCart(product("11", "Blue Shirt", "M / Blue", 2), db, app));
        Product live = product("12", "Red Hat", "", 1);
        // A campaign id set on the product itself is stored with its cart row.
        live.campaignId = "camp-7";
        assertTrue(CartDatabase.addToCart(live, db, app));

        // a product added while a notification campaign is running carries that campaign
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("campaign_id", "push-3")
                .putLong("campaign_id_time", System.currentTimeMillis() + 60_000).commit();
        // The stored campaign stays valid for another minute. So this product, which has no
        // campaign of its own, is saved with "push-3".
        assertTrue(CartDatabase.addToCart(product("13", "Green Sock", "", 1), db, app));

        // The fragment is appended to the query, so ordering by id returns the rows in insertion
        // order.
        List<Product> cart = CartDatabase.getCartProducts(db, " ORDER BY id");
        assertEquals(3, cart.size());
        Product shirt = cart.get(0);
        assertEquals("11", shirt.getProductID());
        assertEquals("Blue Shirt", shirt.getName());
        assertEquals("M / Blue", shirt.getOptionTitle());
        assertEquals("gid://shopify/ProductVariant/111", shirt.getOptionString());
        assertEquals(2, (int) shirt.getQuantity());
        assertEquals(12.5f, shirt.getSellingPrice(), 0f);
        assertEquals(15f, shirt.getRetailPrice(), 0f);
        // A row saved with no custom attributes reads back with customAttributes null, not as an
        // empty object.
        assertNull(shirt.customAttributes);
        assertEquals("camp-7", cart.get(1).campaignId);
        assertEquals("push-3", cart.get(2).campaignId);
        // The campaign is also kept in AppConfig under the cart row's SQLite id, which rowId looks
        // up from the product id.
        assertEquals("camp-7", AppConfig.getStoredCampaignId(app, rowId(db, "12")));   // kept by cart row id
    }

    /**
     * Returns the id of the first cart row with this product id. It expects such a row to exist,
     * since moveToFirst is not checked before getString.
     */
    private static String rowId(DatabaseHelper db, String productId) {
        try (android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT id FROM cart WHERE product_id = ?", new String[]{productId})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void readCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CartDatabase.addToCart(product("21", "Mug", "Large", 1), db, app);
        Product hidden = product("22", "Gift wrap", "", 1);
        hidden.customAttributes.put("vjr_hidden_product", true);
        CartDatabase.addToCart(hidden, db, app);
        Product live = product("23", "Lamp", "", 1);
        live.campaignId = "c1";
        CartDatabase.addToCart(live, db, app);

        // The ids come back as one string with a comma before each id, including the first.
        assertEquals(",21,22,23", CartDatabase.getCartProductIds(db));
        assertEquals("Large", CartDatabase.getCartOptionTitle("21", db));
        // The second argument is raw SQL appended to the query, here a WHERE clause. The
        // "vjr_hidden_product" attribute saved with the row sets hiddenProduct when the row is
        // read.
        List<Product> cart = CartDatabase.getCartProducts(db, " WHERE product_id = '22'");
        assertEquals(1, cart.size());
        assertTrue(cart.get(0).hiddenProduct);

        JSONObject campaign = new JSONObject().put("campaign_id", "c1");
        // Rows are matched on their encoded custom attributes, so the JSON goes through the same
        // encoder that was used when rows were written. Only the Lamp row carries campaign "c1".
        List<Product> byCampaign = CartDatabase.getCartProductsByAttributes(db, CartDatabase.encodeCustomAttributes(campaign));
        assertEquals(1, byCampaign.size());
        assertEquals("Lamp", byCampaign.get(0).getName());
        assertEquals("c1", byCampaign.get(0).campaignId);
    }

    @Test
    public void cartCountAndQuantity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Product shirt = product("31", "Shirt", "S", 2);
        CartDatabase.addToCart(shirt, db, app);
        CartDatabase.addToCart(product("32", "Cap", "", 3), db, app);
        Product hidden = product("33", "Gift wrap", "", 4);
        hidden.customAttributes.put("vjr_hidden_product", true);
        CartDatabase.addToCart(hidden, db, app);

        assertEquals(2, (int) CartDatabase.getCartCount(db));       // line items, hidden one left out
        AppConfig.showLineItemCount = true;
        // Worked sum: 2 + 3 = 5, and the hidden row's quantity of 4 is not added.
        assertEquals(5, (int) CartDatabase.getCartCount(db));       // summed quantities
        // The quantity is looked up by product id and option title together. Id 31 with "S" gives
        // 2; with "L" it gives 0.
        assertEquals(2, (int) CartDatabase.getCartQuantity(shirt, db));
        assertEquals(0, (int) CartDatabase.getCartQuantity(product("31", "Shirt", "L", 1), db));
        // Empty attributes match the two plain rows. Even the hidden row's own encoded attributes
        // give 0, so hidden rows are left out of this count as well.
        assertEquals(2, (int) CartDatabase.getCartCountByAttributes(db, ""));
        String hiddenAttrs = CartDatabase.encodeCustomAttributes(hidden.customAttributes);
        assertEquals(0, (int) CartDatabase.getCartCountByAttributes(db, hiddenAttrs));
    }

    @Test
    public void inCartCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CartDatabase.addToCart(product("41", "Vase", "Red", 1), db, app);
        // hasCartItem needs both the product id and the option title to match: "Red" is found,
        // "Blue" is not.
        assertTrue(CartDatabase.hasCartItem(product("41", "Vase", "Red", 1), db));
        assertFalse(CartDatabase.hasCartItem(product("41", "Vase", "Blue", 1), db));
        // isInCart takes no helper, yet it finds the row written through db, so it reaches the
        // same database.
        assertTrue(CartDatabase.isInCart(product("41", "Vase", "Red", 1)));
        assertTrue(CartDatabase.isInCartByName(db, "Vase"));
        assertFalse(CartDatabase.isInCartByName(db, "Bowl"));

        // a row added from a live campaign is found again for the same product shown without the campaign
        Product live = product("42", "Bowl", "", 1);
        live.campaignId = "live-9";
        CartDatabase.addToCart(live, db, app);
        Product again = product("42", "Bowl", "", 1);
        // The row stored with campaign "live-9" matches a product that has no campaign. The lookup
        // also copies that campaign id into the queried product's customAttributes, which the last
        // assertion checks.
        assertTrue(CartDatabase.hasCartItem(again, db));
        assertTrue(CartDatabase.hasCartItem(product("42", "Bowl", null, 1), db));   // no option title finds the "" line
        assertEquals("live-9", again.customAttributes.getString("campaign_id"));
    }

    @Test
    public void updateCartQuantity() {
        Application app = RuntimeEnvironment.getApplication();
        CartDatabase.addToCart(product("51", "Jacket", "S", 1), db, app);

        Product changed = product("51", "Jacket", "M", 3);
        changed.setSellingPrice(20f);
        // prevOptionTitle locates the existing "S" row. The update then writes option "M",
        // quantity 3 and price 20 onto that row instead of adding a new line.
        changed.prevOptionTitle = "S";
        assertTrue(CartDatabase.updateCartItem(changed));
        Product row = CartDatabase.getCartProducts(db, "").get(0);
        assertEquals("M", row.getOptionTitle());
        assertEquals(3, (int) row.getQuantity());
        assertEquals(20f, row.getSellingPrice(), 0f);

        // increaseCartQuantity adds the given quantity to the matching row: 3 + 2 = 5.
        assertTrue(CartDatabase.increaseCartQuantity(product("51", "Jacket", "M", 2)));
        assertEquals(5, (int) CartDatabase.getCartProducts(db, "").get(0).getQuantity());
    }

    @Test
    public void removeFromCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CartDatabase.addToCart(product("61", "Pen", "Black", 1), db, app);
        CartDatabase.addToCart(product("61", "Pen", "Blue", 1), db, app);
        CartDatabase.addToCart(product("62", "Ink", "", 1), db, app);

        // Only the "Black" line of product 61 is removed; the "Blue" line with the same id stays.
        CartDatabase.removeFromCart(product("61", "Pen", "Black", 1));
        assertFalse(CartDatabase.hasCartItem(product("61", "Pen", "Black", 1), db));
        assertTrue(CartDatabase.hasCartItem(product("61", "Pen", "Blue", 1), db));
        // Removing by name drops every remaining "Pen" line, leaving only id 62.
        CartDatabase.removeCartItemByName(db, "Pen");
        assertEquals(",62", CartDatabase.getCartProductIds(db));
        CartDatabase.clearCart(db);
        assertEquals(0, (int) CartDatabase.getCartCount(db));

        // with the box logic on, the box product comes with the first item and goes with the last
        AppConfig.boxLogicEnabled = true;
        AppConfig.boxLogicAndroidEnabled = true;
        Product box = product("99", "Gift box", "", 1);
        box.customAttributes.put("isBoxProduct", true);
        AppConfig.boxProduct = box;
        // Both box flags must be on. The ids ",63,99" show the box row inserted after the card,
        // and removing the card then leaves a count of 0.
        CartDatabase.addToCart(product("63", "Card", "", 1), db, app);
        assertEquals(",63,99", CartDatabase.getCartProductIds(db));
        CartDatabase.removeFromCart(product("63", "Card", "", 1));
        assertEquals(0, (int) CartDatabase.getCartCount(db));
    }

    @Test
    public void favorites() {
        CartDatabase.addToFavorites(product("71", "Chair", "", 1), db);
        CartDatabase.addToFavorites(product("72", "Table", "", 1), db);
        assertTrue(CartDatabase.isFavorite("71", db));
        // Favorites come back in insertion order, with "Table" second and its selling price stored
        // alongside.
        List<Product> favorites = CartDatabase.getFavorites(db);
        assertEquals(2, favorites.size());
        assertEquals("Table", favorites.get(1).getName());
        assertEquals(12.5f, favorites.get(1).getSellingPrice(), 0f);

        CartDatabase.removeFavorite("71", db);
        assertFalse(CartDatabase.isFavorite("71", db));
        CartDatabase.clearFavorites(db);
        assertTrue(CartDatabase.getFavorites(db).isEmpty());
    }

    @Test
    public void recentSearches() {
        CartDatabase.saveRecentSearch("shoes", 1, db);
        CartDatabase.saveRecentSearch("hats", 1, db);
        CartDatabase.saveRecentSearch("hats", 1, db);   // already there: its count goes up
        // Worked order: "hats" has count 2 and "shoes" has count 1, so count DESC puts hats first.
        // With an empty fragment, rows keep insertion order.
        assertEquals(List.of("hats", "shoes"), CartDatabase.getRecentSearches("ORDER BY count DESC", db));
        assertEquals(List.of("shoes", "hats"), CartDatabase.getRecentSearches("", db));
        CartDatabase.clearRecentSearches(db);
        assertTrue(CartDatabase.getRecentSearches("", db).isEmpty());
    }

    @Test
    public void recentlyViewed() {
        for (int i = 0; i < 12; i++) {
            // Names contain double quotes, yet they read back without them: Item "11" is returned
            // as Item 11. The ids run "80" to "89", then "810" and "811".
            CartDatabase.addRecentlyViewed(product("8" + i, "Item \"" + i + "\"", "", 1), db);
        }
        List<Product> viewed = CartDatabase.getRecentlyViewed(" ORDER BY id DESC", db);
        // Twelve views yield ten rows here, while the first one, "80", still counts as viewed
        // below.
        assertEquals(10, viewed.size());
        assertEquals("Item 11", viewed.get(0).getName());
        assertTrue(CartDatabase.isRecentlyViewed("80", db));

        CartDatabase.removeRecentlyViewed("80", db);
        assertFalse(CartDatabase.isRecentlyViewed("80", db));
        CartDatabase.clearRecentlyViewed(db);
        assertTrue(CartDatabase.getRecentlyViewed("", db).isEmpty());
    }

    @Test
    public void minMaxQuantityRule() {
        // A real activity is needed because a failed check shows an AlertDialog.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppConfig.minMaxifyAlertTitleMsg = "Limit";
        // {{ProductMaxQuantity}} and {{ProductName}} are filled from the product, giving "At most
        // 5 of Soap".
        AppConfig.minMaxifyCombineProductMaximumAlertMsg = "At most {{ProductMaxQuantity}} of {{ProductName}}";
        AppConfig.minMaxifyCombineProductMinimumAlertMsg = "At least {{ProductMinQuantity}} of {{ProductName}}";
        Product p = product("91", "Soap", "", 5);
        p.setMax_inventory_quantity(5);
        p.setMin_inventory_quantity(2);

        // With a maximum of 5, quantity 5 fails and quantity 4 passes. Each call also records its
        // result in minMaxifyCombineProductValid.
        assertFalse(CartDatabase.checkMaxQuantity(p, activity));
        assertFalse(AppConfig.minMaxifyCombineProductValid);
        assertEquals("At most 5 of Soap", alertMessage());
        p.setQuantity(4);
        assertTrue(CartDatabase.checkMaxQuantity(p, activity));
        assertTrue(AppConfig.minMaxifyCombineProductValid);

        p.setQuantity(2);
        // With a minimum of 2, quantity 2 fails and quantity 3 passes.
        assertFalse(CartDatabase.checkMinQuantity(p, false, activity));
        assertEquals("At least 2 of Soap", alertMessage());
        ShadowDialog.reset();
        assertFalse(CartDatabase.checkMinQuantity(p, true, activity));   // no alert on the button's repeat
        assertNull(ShadowDialog.getLatestDialog());
        p.setQuantity(3);
        assertTrue(CartDatabase.checkMinQuantity(p, false, activity));
    }

    /**
     * Runs the queued main-looper work so the dialog is actually shown, then reads its message
     * view.
     */
    private static String alertMessage() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void cartLimitRule() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.restrictCartLimitEnabled = true;
        AppConfig.restricted_cart_limit = 2;
        Product mug = product("101", "Mug", "", 2);
        assertTrue(CartDatabase.addToCart(mug, db, app));
        // With limit 2 and a stored row of 2, the check is true for a product with quantity 2 and
        // false for one with quantity 1.
        assertTrue(CartDatabase.isCartLimitReached(product("101", "Mug", "", 2)));
        assertFalse(CartDatabase.isCartLimitReached(product("101", "Mug", "", 1)));
        assertTrue(CartDatabase.isCartLimitReached(product("101", "Mug", null, 2)));   // no option title counts as ""

        // Adding 3 is refused and posts a toast, which only appears after the main looper runs.
        assertFalse(CartDatabase.addToCart(product("101", "Mug", "", 3), db, app));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(com.jayleighs.R.string.toast_cart_quantity_limit_restricted), ShadowToast.getTextOfLatestToast());
        // updateCartItem applies the same limit, so the cart stays one line with quantity 2.
        assertFalse(CartDatabase.updateCartItem(product("101", "Mug", "", 3)));
        assertEquals(1, (int) CartDatabase.getCartCount(db));
        assertEquals(2, (int) CartDatabase.getCartQuantity(mug, db));
    }

    @Test
    public void cartHandles() {
        Application app = RuntimeEnvironment.getApplication();
        // With minMaxifyEnabled, each add records an id-to-handle pair in
        // AppConfig.cartProductsHandle. It also saves the map as JSON under "cart_products_handle"
        // in the "MyPrefs" preferences.
        AppConfig.minMaxifyEnabled = true;
        CartDatabase.addToCart(product("111", "Tea Pot", "", 1), db, app);
        CartDatabase.addToCart(product("112", "Tea Cup", "", 1), db, app);
        assertEquals("tea-pot", AppConfig.cartProductsHandle.get("111"));
        String saved = app.getSharedPreferences("MyPrefs", 0).getString("cart_products_handle", "");
        assertTrue(saved, saved.contains("\"112\":\"tea-cup\""));

        // Removing the item drops its pair. clearCart then empties the map and removes the
        // preference key.
        CartDatabase.removeFromCart(product("111", "Tea Pot", "", 1));
        assertFalse(AppConfig.cartProductsHandle.containsKey("111"));
        CartDatabase.clearCart(db);
        assertTrue(AppConfig.cartProductsHandle.isEmpty());
        assertFalse(app.getSharedPreferences("MyPrefs", 0).contains("cart_products_handle"));
    }

    @Test
    public void dbSetup() {
        Application app = RuntimeEnvironment.getApplication();
        // On the freshly set-up helper, the cart table already has the column that
        // cartColumnExists checks.
        assertTrue(CartDatabase.cartColumnExists(db));
        CartDatabase.addToCart(product("121", "Fork", "", 1), db, app);
        CartDatabase.addToFavorites(product("121", "Fork", "", 1), db);
        CartDatabase.saveRecentSearch("fork", 1, db);
        // This one call empties cart, favorites and recent searches, and it is the same call that
        // tearDown uses.
        CartDatabase.clearAllTables(db);
        assertEquals(0, (int) CartDatabase.getCartCount(db));
        assertTrue(CartDatabase.getFavorites(db).isEmpty());
        assertTrue(CartDatabase.getRecentSearches("", db).isEmpty());
    }
}
