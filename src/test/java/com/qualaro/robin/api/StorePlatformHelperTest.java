/*
 * Checks that StorePlatformHelper switches on the static AppConfig.STORE_PLATFORM string, so that
 * the same call parses a product, reads settings keys or builds share text differently for each
 * platform. Each test sets the platform right before the call it checks, and borrows product JSON
 * builders from the other parser tests. tearDown puts the shared static AppConfig and
 * FilterActivity state back, so one test's platform and filters do not leak into the next.
 */
package com.qualaro.robin.api;

import app.model.AppConfig;
import app.model.Product;

import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store platform (storedata "platform") chooses the product parser, the platform keys and the share text. */
@RunWith(RobolectricTestRunner.class)
public class StorePlatformHelperTest {

    @After
    public void tearDown() {
        // AppConfig and FilterActivity.filterList are static and outlive a single test, so the
        // platform, store URL, sort/filter flag, root JSON and filter list are reset here.
        // platformDispatch relies on filterList starting empty.
        AppConfig.STORE_PLATFORM = "";
        AppConfig.STORE_URL = null;
        AppConfig.sortFilterEnabled = false;
        AppConfig.rootJson = null;
        FilterActivity.filterList = new ArrayList<>();
    }

    @Test
    public void platformDispatch() throws Exception {
        // This one Shopify-shaped wrapper is reused below. Under "Shopify" it parses to handle
        // "tee-101", while under "StoreHippo" and "Magento" parseProduct must return null for it.
        JSONObject shopify = new JSONObject().put("product", ProductJsonParserTest.tee("101", null));
        // Both wrappers come from the same OpenCart-shaped builder with a different argument. The
        // option counts below, 2 against 3, show which parser ran.
        JSONObject kartRocket = new JSONObject().put("product", PlatformProductParsersTest.openCartProduct("manufacturer"));
        JSONObject openCart = new JSONObject().put("product", PlatformProductParsersTest.openCartProduct("vendor"));

        AppConfig.STORE_PLATFORM = "Shopify";
        assertEquals("tee-101", StorePlatformHelper.parseProduct(shopify).getHandle());
        // KartRocket's parser leaves out options of unknown types, Opencart's keeps them
        AppConfig.STORE_PLATFORM = "KartRocket";
        assertEquals(2, StorePlatformHelper.parseProduct(kartRocket).getOptions().size());
        AppConfig.STORE_PLATFORM = "Opencart";
        assertEquals(3, StorePlatformHelper.parseProduct(openCart).getOptions().size());
        AppConfig.STORE_PLATFORM = "StoreHippo";
        assertEquals("sh1", StorePlatformHelper.parseProduct(new JSONObject().put("product", PlatformProductParsersTest.storeHippoProduct())).getProductID());
        // The StoreHippo parser cannot read the Shopify shape and returns null rather than
        // throwing.
        assertNull(StorePlatformHelper.parseProduct(shopify));
        AppConfig.STORE_PLATFORM = "WooCommerce";
        assertEquals("http://shop/hoodie", StorePlatformHelper.parseProduct(new JSONObject().put("product", PlatformProductParsersTest.wooProduct())).getProductURL());
        AppConfig.STORE_PLATFORM = "Magento";
        // Under "Magento" parseProduct also yields null for this input.
        assertNull(StorePlatformHelper.parseProduct(shopify));

        // lists: KartRocket search results have their own shape; the store's filters come with the list when sorting/filtering is on
        AppConfig.STORE_PLATFORM = "KartRocket";
        JSONObject hit = new JSONObject().put("product_id", "14").put("name", "Plate").put("zoom_thumb", "http://i/z.jpg")
                .put("quantity", 2).put("price", "30").put("special", false);
        JSONObject response = new JSONObject().put("products", new JSONArray().put(hit))
                .put("filters", new JSONArray().put(new JSONObject().put("title", "Size").put("alias", "size")
                        .put("values", new JSONArray().put(new JSONObject().put("name", "S").put("alias", "s").put("count", 1)))));
        // With the third argument true, the KartRocket search shape is read and the single hit
        // comes back with id "14". With false, the same response yields an empty list.
        assertEquals("14", StorePlatformHelper.parseProductList(response, null, true).get(0).getProductID());
        assertTrue(StorePlatformHelper.parseProductList(response, null, false).isEmpty());
        // sortFilterEnabled is still false, so the "filters" array in the response was not copied
        // into filterList.
        assertTrue(FilterActivity.filterList.isEmpty());
        AppConfig.sortFilterEnabled = true;
        AppConfig.STORE_PLATFORM = "Shopify";
        // The response is copied through toString, which keeps its "filters" array while
        // "products" is replaced by a Shopify product. With sortFilterEnabled on, the filters land
        // in FilterActivity.filterList and are read back by the alias "size".
        StorePlatformHelper.parseProductList(new JSONObject(response.toString()).put("products", new JSONArray().put(ProductJsonParserTest.tee("1", "x"))),
                MyApplicationKt.app.getDatabaseHelper(), false);
        assertEquals("size", FilterActivity.filterList.get(0).getFilterAlias());
    }

    @Test
    public void applyPlatformKeys() throws Exception {
        AppConfig.STORE_PLATFORM = "KartRocket";
        // applyStoreSettings copies into the static AppConfig fields only the keys of the current
        // platform, which is why each block below sets the platform first.
        StorePlatformHelper.applyStoreSettings(new JSONObject().put("kartrocketStoreBaseUrl", "https://kr.example").put("kartrocketStoreKey", "krk"));
        assertEquals("https://kr.example", AppConfig.KR_STORE_BASE_URL);
        assertEquals("krk", AppConfig.KR_STORE_KEY);

        AppConfig.STORE_PLATFORM = "Shopify";
        // Shopify is given five keys, but only the domain, storefront token and store id are
        // checked.
        StorePlatformHelper.applyStoreSettings(new JSONObject().put("shopifyDomain", "jay.myshopify.com").put("shopifyChannelId", "c1")
                .put("shopifyApiKey", "api").put("shopify_storefront_accesstoken", "sf").put("shopify_store_id", "s9"));
        assertEquals("jay.myshopify.com", AppConfig.SHOPIFY_DOMAIN);
        assertEquals("sf", AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN);
        assertEquals("s9", AppConfig.SHOPIFY_STORE_ID);

        AppConfig.STORE_PLATFORM = "WooCommerce";
        StorePlatformHelper.applyStoreSettings(new JSONObject().put("wc_base_url", "https://woo.example").put("wc_consumer_key", "ck").put("wc_consumer_secret", "cs"));
        assertEquals("cs", AppConfig.WOO_ACCESS_SECRET);
        AppConfig.STORE_PLATFORM = "Opencart";
        StorePlatformHelper.applyStoreSettings(new JSONObject().put("opencart_url", "https://oc.example").put("opencart_key", "ok"));
        assertEquals("ok", AppConfig.OPENCART_KEY);
        AppConfig.STORE_PLATFORM = "StoreHippo";
        StorePlatformHelper.applyStoreSettings(new JSONObject().put("storehippo_url", "https://sh.example").put("storehippo_key", "sk"));
        assertEquals("https://sh.example", AppConfig.STOREHIPPO_URL);
    }

    @Test
    public void shareText() throws Exception {
        Product p = new Product();
        p.setName("Tee");
        p.setHandle("tee");
        p.setProductURL("https://kr.example/tee");
        AppConfig.APP_NAME = "Jay Shop";
        AppConfig.STORE_URL = "https://shop.example";

        AppConfig.STORE_PLATFORM = "KartRocket";
        AppConfig.rootJson = new JSONObject().put("translations", new JSONObject().put("product_share_body", "{{product name}} @ {{product handle}}"));
        assertEquals("Tee @ https://kr.example/tee", StorePlatformHelper.getShareText(p, RuntimeEnvironment.getApplication()));
        AppConfig.STORE_PLATFORM = "WooCommerce";
        // Under "WooCommerce" the same product and template give an empty string.
        assertEquals("", StorePlatformHelper.getShareText(p, RuntimeEnvironment.getApplication()));
    }
}
