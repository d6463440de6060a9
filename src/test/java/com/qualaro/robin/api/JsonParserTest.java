/*
 * Checks JsonParser against hand-built store data. applyStoreConfig copies the store JSON into
 * static AppConfig fields, and it applies pages, categories and price format only when store state
 * and forced-update rules allow. parsePage and parseCategories then read what it stored. Further
 * tests cover the filter, keyword, notification, review, cart and product-list parsers. Nearly
 * every result lands in static fields (AppConfig, FilterActivity.filterList) or in the cart
 * database, so one reset method runs both before and after each test.
 */
package com.qualaro.robin.api;

import android.content.Context;

import app.model.AppConfig;
import app.model.Category;
import app.model.PageConfig;
import app.model.Product;
import app.model.ProductFilter;
import app.model.WidgetItem;

import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store data (/v2/storedata) applied to the app's config, and the pages, categories and lists parsed from it. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    /**
     * The Robolectric application context, passed to the parsers that take one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one active collection category; its alias is the lower-cased name. In these fixtures
     * a parentId of "-1" puts a category at the top level.
     */
    static JSONObject category(String id, String parent, String name, int sort) throws Exception {
        return new JSONObject().put("isActive", true).put("parentId", parent).put("alias", name.toLowerCase()).put("type", "collection")
                .put("categoryId", id).put("value", "v" + id).put("description", "").put("image", "").put("name", name).put("sort", sort);
    }

    /**
     * Of the five addons, parsePage keeps only the shown slider and the shown grid. The hidden
     * grid, the unknown type and the video list without a "data" array are dropped, as the widget
     * count of 2 checks.
     */
    static JSONObject homePage() throws Exception {
        JSONObject title = new JSONObject().put("showTitle", true).put("name", "Best sellers");
        JSONArray addons = new JSONArray()
                .put(new JSONObject().put("type", "slider").put("show", true).put("id", 7).put("name", "Banner").put("title", title)
                        .put("config", new JSONObject()).put("data", new JSONArray().put(new JSONObject().put("image", "b.jpg"))))
                .put(new JSONObject().put("type", "grid").put("show", true).put("name", "Grid").put("title", title).put("config", new JSONObject()).put("data", new JSONArray()))
                .put(new JSONObject().put("type", "grid").put("show", false).put("name", "Hidden").put("title", title).put("config", new JSONObject()).put("data", new JSONArray()))
                .put(new JSONObject().put("type", "unknownWidget").put("show", true).put("name", "X").put("title", title).put("config", new JSONObject()).put("data", new JSONArray()))
                .put(new JSONObject().put("type", "video_list").put("show", true).put("name", "No data").put("title", title).put("config", new JSONObject()));
        // The translate_key "page.home" is looked up in the store translations, which is why the
        // parsed title is "Inicio" rather than "Home". The bottom bar is enabled and holds one
        // cart item.
        return new JSONObject().put("title", "Home").put("translate_key", "page.home").put("bgColor", "#FAFAFA")
                .put("show_drawer", true).put("show_toolbar", false).put("toolbar", new JSONObject().put("title", "Jay"))
                .put("bottom_bar", new JSONObject().put("android_enabled", true).put("config", new JSONObject().put("bg_color", "#fff").put("text_color", "#000").put("tint_color", "#f00"))
                        .put("items", new JSONArray().put(new JSONObject().put("image", "i.png").put("page_handle", "cart").put("title", "Cart"))))
                .put("addons", addons);
    }

    /** The minimal store data the app needs, for a Shopify store. */
    static JSONObject storeData() throws Exception {
        // Five categories are sent: Bags (sort 2), Shoes (sort 1, with a translate_key), Boots
        // under Shoes, an orphan whose parent 99 does not exist, and an inactive one. Only Bags
        // and Shoes end up at the top level.
        return new JSONObject().put("appid", "app-1").put("platform", "Shopify").put("storeUrl", "https://shop.example").put("name", "Jay Shop")
                .put("isActive", true).put("isTrial", false).put("priceFormat", "USD")
                .put("addonflags", new JSONObject().put("abandonedCartEnabled", false).put("rateUsEnabled", true).put("sortFilterEnabled", true)
                        .put("suggestionsEnabled", false).put("isForceUpdate", false).put("productVideoEnabled", true))
                .put("default-pages", new JSONObject().put("product-page", new JSONObject().put("flags", new JSONObject().put("auto_select_optionvalues", true)))
                        .put("cart_page", new JSONObject().put("flags", new JSONObject().put("shopify_mchannel_enabled", true))))
                .put("apidata", new JSONObject().put("shopifyDomain", "jay.myshopify.com").put("shopifyChannelId", "c1").put("shopifyApiKey", "k1"))
                .put("colors", new JSONObject().put("primary_color", "#111111").put("toolbar_color", "#222222").put("primary_color_dark", "#000000").put("accent_color", "#FF0000"))
                .put("translations", new JSONObject().put("cat.shoes", "Zapatos").put("page.home", "Inicio"))
                .put("pages", new JSONObject().put("home", homePage()))
                .put("categories", new JSONObject().put("results", new JSONArray()
                        .put(category("2", "-1", "Bags", 2)).put(category("1", "-1", "Shoes", 1).put("translate_key", "cat.shoes"))
                        .put(category("3", "1", "Boots", 1)).put(category("4", "99", "Orphan", 1))
                        .put(category("5", "-1", "Hidden", 0).put("isActive", false))));
    }

    @Before
    @After
    public void tearDown() {
        AppConfig.APP_ID = null;
        AppConfig.STORE_PLATFORM = "";
        AppConfig.STORE_URL = null;
        AppConfig.STORE_IS_ACTIVE = true;
        AppConfig.MAINTENANCE_MODE_ON = false;
        AppConfig.SHOULD_FORCE_UDPATE = false;
        AppConfig.HAS_PREVIEW_MODE_ENABLED = false;
        AppConfig.DEFAULT_PAGES_JSON = null;
        AppConfig.rootJson = null;
        AppConfig.addonConfigJson = null;
        AppConfig.setPagesJSONObject(null);
        AppConfig.setCategories(null);
        AppConfig.setPriceFormat(null);
        AppConfig.sortFilterEnabled = false;
        AppConfig.autoSelectOptionValues = false;
        AppConfig.productVideoEnabled = false;
        AppConfig.bottomBarObject = null;
        // Reset to a non-null Product because one case in applyStoreConfigGates expects
        // applyStoreConfig to replace it with null.
        AppConfig.boxProduct = new Product();
        FilterActivity.filterList = new ArrayList<>();
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    @Test
    public void applyStoreConfig() throws Exception {
        // A true result means the data had every required key; the gating cases below show that
        // true does not mean pages were applied.
        assertTrue(JsonParser.applyStoreConfig(storeData(), context));

        assertEquals("app-1", AppConfig.APP_ID);
        assertEquals("Shopify", AppConfig.STORE_PLATFORM);
        assertEquals("https://shop.example", AppConfig.STORE_URL);
        assertEquals("Jay Shop", AppConfig.APP_NAME);
        assertTrue(AppConfig.sortFilterEnabled);
        assertTrue(AppConfig.autoSelectOptionValues);
        assertTrue(AppConfig.productVideoEnabled);
        assertTrue(AppConfig.shopifyMobileSalesChannelEnabled);
        assertEquals("jay.myshopify.com", AppConfig.SHOPIFY_DOMAIN);
        assertEquals("#111111", AppConfig.PRIMARY_COLOR);
        // The store's priceFormat "USD" is stored as the symbol "$".
        assertEquals("$", AppConfig.getPriceFormat());
        assertTrue(AppConfig.getPagesJSONObject().has("home"));
        // Only the two active top-level categories are counted; Boots sits under Shoes, and the
        // orphan and the inactive category are dropped.
        assertEquals(2, AppConfig.getCategories().size());
    }

    @Test
    public void applyStoreConfigGates() throws Exception {
        // a closed store: the store's state is kept, its pages, categories and price format are not applied
        assertTrue(JsonParser.applyStoreConfig(storeData().put("isActive", false), context));
        assertFalse(AppConfig.STORE_IS_ACTIVE);
        assertEquals("Jay Shop", AppConfig.APP_NAME);
        assertNull(AppConfig.getPagesJSONObject());
        // tearDown passed null to setCategories, yet an empty list is expected here, so the getter
        // gives a list rather than null.
        assertTrue(AppConfig.getCategories().isEmpty());
        assertNull(AppConfig.getPriceFormat());

        // an app older than the store's minimum version: the config stays unapplied, the update is forced
        JSONObject forced = storeData().put("addonconfig", new JSONObject().put("forcedupdate", new JSONObject().put("minVersion", 2)));
        // Both the forcedupdate minVersion and the isForceUpdate flag are set. The app under test
        // counts as older than minVersion 2 but not older than minVersion 1, as the later steps
        // show.
        forced.getJSONObject("addonflags").put("isForceUpdate", true);
        assertTrue(JsonParser.applyStoreConfig(forced, context));
        assertTrue(AppConfig.SHOULD_FORCE_UDPATE);
        assertNull(AppConfig.getPagesJSONObject());
        // ... unless the app is a preview build, or it is new enough
        AppConfig.HAS_PREVIEW_MODE_ENABLED = true;
        // With HAS_PREVIEW_MODE_ENABLED set, the same forced data applies its pages despite
        // minVersion 2.
        assertTrue(JsonParser.applyStoreConfig(forced, context));
        assertTrue(AppConfig.getPagesJSONObject().has("home"));
        AppConfig.HAS_PREVIEW_MODE_ENABLED = false;
        // Pages are cleared between cases so each has() check proves that this call applied them,
        // not an earlier one.
        AppConfig.setPagesJSONObject(null);
        forced.getJSONObject("addonconfig").getJSONObject("forcedupdate").put("minVersion", 1);
        assertTrue(JsonParser.applyStoreConfig(forced, context));
        assertTrue(AppConfig.getPagesJSONObject().has("home"));

        // maintenance is only recorded: the splash stops on it
        assertTrue(JsonParser.applyStoreConfig(storeData().put("maintenanceMode", true), context));
        assertTrue(AppConfig.MAINTENANCE_MODE_ON);
        // Applying data without maintenanceMode turns the flag off again, so it reflects only the
        // latest store data.
        assertTrue(JsonParser.applyStoreConfig(storeData(), context));
        assertFalse(AppConfig.MAINTENANCE_MODE_ON);

        // a box product the backend could not give does not stop the config
        AppConfig.setPagesJSONObject(null);
        assertTrue(JsonParser.applyStoreConfig(storeData().put("addonconfig", new JSONObject().put("box_cart_logic", new JSONObject())), context));
        // An empty box_cart_logic object leaves boxProduct null, replacing the Product set in
        // tearDown, while pages are still applied.
        assertNull(AppConfig.boxProduct);
        assertTrue(AppConfig.getPagesJSONObject().has("home"));

        // default pages without a product page still apply
        JSONObject noProductPage = storeData();
        noProductPage.getJSONObject("default-pages").remove("product-page");
        AppConfig.setPagesJSONObject(null);
        assertTrue(JsonParser.applyStoreConfig(noProductPage, context));
        assertTrue(AppConfig.getPagesJSONObject().has("home"));

        // a required key missing: nothing to go on
        JSONObject broken = storeData();
        // Removing isTrial makes applyStoreConfig return false, and so does passing a null object.
        broken.remove("isTrial");
        assertFalse(JsonParser.applyStoreConfig(broken, context));
        assertFalse(JsonParser.applyStoreConfig(null, context));
    }

    @Test
    public void parsePage() throws Exception {
        // parsePage reads the pages and translations that applyStoreConfig stored, so this call
        // has to come first.
        JsonParser.applyStoreConfig(storeData(), context);

        PageConfig page = JsonParser.parsePage("home");

        assertEquals("Inicio", page.getPageTitle());
        assertEquals("#FAFAFA", page.getBgColor());
        assertTrue(page.isShowBottomBar());
        assertEquals("cart", page.getBottomNavigationBarList().get(0).getPageHandle());
        assertTrue(page.isDrawerEnabled());
        assertFalse(page.isToolbarEnabled());
        assertEquals("Jay", page.getToolbarProperties().getString("title"));
        // shown widgets of known types with data, in order, with their type codes
        List<WidgetItem> widgets = page.getWidgetList();
        assertEquals(2, widgets.size());
        // The slider maps to type code 1 and the grid to 2; the addon id 7 and the name come from
        // the slider JSON.
        assertEquals(1, (int) widgets.get(0).getAddOnType());
        assertEquals(7, (int) widgets.get(0).getAddOnId());
        assertEquals("Banner", widgets.get(0).getAddonName());
        assertTrue(widgets.get(0).isShowTitle());
        assertEquals(2, (int) widgets.get(1).getAddOnType());

        // an unknown page gives an empty page
        assertEquals("", JsonParser.parsePage("nope").getPageTitle());
        // An unknown handle yields an empty title and an empty widget list instead of null.
        assertTrue(JsonParser.parsePage("nope").getWidgetList().isEmpty());
    }

    @Test
    public void parseCategories() throws Exception {
        // parseCategories takes its translations from AppConfig.rootJson, so the store data is
        // placed there before parsing.
        AppConfig.rootJson = storeData();
        JsonParser.parseCategories(storeData().getJSONObject("categories"));

        // active categories, top level sorted, children under their parent, orphans dropped, names translated
        List<Category> top = AppConfig.getCategories();
        assertEquals(2, top.size());
        assertEquals("Zapatos", top.get(0).getName());
        // Boots has parentId "1", so it becomes the first child of Shoes rather than a top-level
        // entry. Shoes comes before Bags because its sort value 1 is lower than 2.
        assertEquals("Boots", top.get(0).getChildArray().get(0).getName());
        assertEquals("Bags", top.get(1).getName());

        // a new language: refreshCategories translates the kept categories again
        AppConfig.rootJson = new JSONObject().put("translations", new JSONObject().put("cat.shoes", "Chaussures"));
        // refreshCategories looks up the translate_key of the stored categories again in the
        // replaced rootJson, so Shoes becomes "Chaussures" without a new parse.
        JsonParser.refreshCategories();
        assertEquals("Chaussures", AppConfig.getCategories().get(0).getName());

        // skip_translation keeps the names as sent, unescaped
        JsonParser.parseCategories(new JSONObject().put("skip_translation", true).put("results", new JSONArray().put(category("1", "-1", "Shoes &amp; Socks", 1).put("translate_key", "cat.shoes"))));
        // With skip_translation true the translate_key is ignored, and the HTML entity "&amp;" is
        // decoded to "&".
        assertEquals("Shoes & Socks", AppConfig.getCategories().get(0).getName());
    }

    @Test
    public void parseFilters() throws Exception {
        // The second value is named under "title" instead of "name", and the test still expects
        // its name to read "M".
        JSONObject size = new JSONObject().put("title", "Size").put("alias", "size").put("values", new JSONArray()
                .put(new JSONObject().put("name", "S").put("alias", "s").put("count", 3))
                .put(new JSONObject().put("title", "M").put("alias", "m").put("count", 1)));
        JSONObject price = new JSONObject().put("title", "Price").put("alias", "price").put("type", "slider")
                .put("range", new JSONObject().put("min", 5).put("max", 50)).put("values", new JSONArray());
        // A slider whose min equals its max (5 to 5) is left out, which is why three filters parse
        // to two.
        JSONObject flat = new JSONObject().put("title", "Flat").put("alias", "flat").put("type", "slider")
                .put("range", new JSONObject().put("min", 5).put("max", 5)).put("values", new JSONArray());
        JSONObject response = new JSONObject().put("filters", new JSONArray().put(size).put(price).put(flat));

        JsonParser.loadFilters(response);

        List<ProductFilter> filters = FilterActivity.filterList;
        assertEquals(2, filters.size());
        assertEquals("M", filters.get(0).getFilterValues().get(1).getName());
        assertEquals(50, filters.get(1).getRange().getMax(), 0.001);

        // reloading keeps what the shopper selected
        filters.get(0).getFilterValues().get(1).setSelected(true);
        filters.get(1).getRange().setSelectedMax(20);
        filters.get(1).getRange().setRangeSelected(true);
        // Reloading the same response carries the earlier selections into the new list. The
        // selected value "M" and the selected max of 20 survive, while "S" stays unselected.
        JsonParser.loadFilters(response);
        assertTrue(FilterActivity.filterList.get(0).getFilterValues().get(1).isSelected());
        assertFalse(FilterActivity.filterList.get(0).getFilterValues().get(0).isSelected());
        assertEquals(20, FilterActivity.filterList.get(1).getRange().getSelectedMax(), 0.001);

        // an empty filter list leaves the filters as they are
        JsonParser.loadFilters(new JSONObject().put("filters", new JSONArray()));
        // An empty "filters" array leaves FilterActivity.filterList as it was, still holding the
        // two earlier filters.
        assertEquals(2, FilterActivity.filterList.size());
    }

    @Test
    public void parseKeywords() throws Exception {
        // Keywords keep their JSON order, and a response without a "keywords" key gives an empty
        // list.
        assertEquals("boots", JsonParser.parseKeywords(new JSONObject().put("keywords", new JSONArray().put("boots").put("bags"))).get(0));
        assertTrue(JsonParser.parseKeywords(new JSONObject()).isEmpty());
    }

    @Test
    public void parseNotifications() throws Exception {
        JSONObject n = new JSONObject().put("title", "Sale").put("message", "50% off").put("type", "collection").put("value", "sale");
        // The second notification is the first one plus "imageurl"; it is copied by reparsing the
        // string, so the first object stays unchanged.
        List<app.model.Notification> list = JsonParser.parseNotifications(new JSONObject().put("data", new JSONArray().put(n).put(new JSONObject(n.toString()).put("imageurl", "i.jpg"))));
        assertEquals("sale", list.get(0).getNotificationValue());
        assertEquals("i.jpg", list.get(1).getNotificationImage());
    }

    @Test
    public void parseReviews() throws Exception {
        JSONObject review = new JSONObject().put("customer_name", "Ann").put("content", "Great").put("title", "Wow").put("date", "2024-01-01").put("rating", 4.5);
        // The second review is an empty object and is skipped. The average comes from the
        // top-level "rating" string "4.5".
        Product p = JsonParser.parseProductReviews(new JSONObject().put("rating", "4.5").put("reviews", new JSONArray().put(review).put(new JSONObject())));
        assertEquals(4.5f, p.getAverageRating(), 0.001);
        assertEquals(1, p.getReviews().size());
        assertEquals("Ann", p.getReviews().get(0).getCustomerName());
        // Without a review_count key, the count equals the one parsed review. The next response
        // has only review_count "12", and it yields 12.
        assertEquals(1, (int) p.getReviewCount());
        assertEquals(12, (int) JsonParser.parseProductReviews(new JSONObject().put("review_count", "12")).getReviewCount());
    }

    @Test
    public void parseCartAvailability() throws Exception {
        // All numbers arrive as strings. The first item has inventory 0, so it is out of stock,
        // and it carries min, max, multiple and combine limits. The second item has 4 in stock and
        // a zapietConditionalPickup flag.
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("product_id", "1").put("variant_id", "11").put("inventory_quantity", "0").put("price", "9.5")
                        .put("min_inventory_quantity", "2").put("max_inventory_quantity", "6").put("multiple", "2").put("combine", "1"))
                .put(new JSONObject().put("product_id", "2").put("variant_id", "21").put("inventory_quantity", "4").put("zapietConditionalPickup", false));
        List<Product> cart = JsonParser.parseCartProducts(data);
        assertFalse(cart.get(0).isStockAvailable());
        assertEquals(6, (int) cart.get(0).getMax_inventory_quantity());
        assertEquals(2, (int) cart.get(0).getMultiple());
        assertTrue(cart.get(1).isStockAvailable());

        List<Product> zapiet = JsonParser.parseZapietProducts(data);
        // parseZapietProducts puts variant_id into the option string, so "21" is read back from
        // there.
        assertEquals("21", zapiet.get(1).getOptionString());
        assertFalse(zapiet.get(1).isZapietConditionalPickup());
    }

    @Test
    public void parseBackendProductList() throws Exception {
        Product inCart = new Product();
        inCart.setProductID("p1");
        inCart.setName("Tee");
        inCart.setOptionTitle("M");
        inCart.setOptionString("v1");
        inCart.setQuantity(3);
        // the list reads the cart through a DatabaseHelper of the context it is given
        DatabaseHelper db = new DatabaseHelper(context);
        // This stored row (p1, option "M", quantity 3) is what later gives the parsed Tee a
        // quantity of 3, although its JSON says 0.
        assertTrue(CartDatabase.addToCart(inCart, db, context));

        // The option_value "M" matches the cart row's option title. The discount price arrives as
        // the string "$18" and is expected to parse to 18.
        JSONObject item = new JSONObject().put("productName", "Tee &amp; Co").put("imageUrl", "t.jpg").put("sellingPrice", 20).put("retailPrice", 15)
                .put("productId", "p1").put("option_value", "M").put("hasOptions", false).put("quantity", 0)
                .put("discounts", new JSONArray().put(new JSONObject().put("quantity", "3").put("price", "$18")));
        // This item uses "id" instead of "productId", and its name is replaced by the translation
        // stored for "p.cap".
        JSONObject other = new JSONObject().put("productName", "Cap").put("imageUrl", "c.jpg").put("sellingPrice", 5).put("id", "p2").put("translate_key", "p.cap");
        AppConfig.rootJson = new JSONObject().put("translations", new JSONObject().put("p.cap", "Gorra"));

        // The trailing empty object is dropped, so three entries give two products.
        List<Product> list = JsonParser.parseProducts(new JSONArray().put(item).put(other).put(new JSONObject()), context);

        assertEquals(2, list.size());
        assertEquals("Tee & Co", list.get(0).getName());
        // a retail price below the selling price is raised to it
        assertEquals(20f, list.get(0).getRetailPrice(), 0.001);
        // Quantity 0 makes p1 out of stock, while hasOptions false enables its plus/minus view. p2
        // has no quantity key and counts as in stock.
        assertFalse(list.get(0).isStockAvailable());
        assertTrue(list.get(0).isEnablePlusMinusView());
        assertEquals(18f, list.get(0).getDiscountArrayList().get(0).getDiscountPrice(), 0.001);
        assertEquals(3, (int) list.get(0).getQuantity());
        assertEquals("p2", list.get(1).getProductID());
        assertEquals("Gorra", list.get(1).getName());
        assertTrue(list.get(1).isStockAvailable());
        // The helper was created in this test, so the test clears its tables itself.
        CartDatabase.clearAllTables(db);
    }
}
