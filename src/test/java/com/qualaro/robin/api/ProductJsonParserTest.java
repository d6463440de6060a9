/*
 * Exercises ProductJsonParser on hand-built Shopify product JSON under Robolectric. The builders
 * variant and tee produce product objects, and each test wraps them in {"product": ...} or
 * {"products": [...]} before parsing. The tests then check the parsed Product, list filtering,
 * merging of live inventory, orders and widgets. Two pieces of state are shared between tests: the
 * app's cart database and AppConfig.hideOutOfStockProducts. tearDown resets both after every test,
 * which matters because parseShopifyProductList adds a cart line and turns the flag off.
 */
package com.qualaro.robin.api;

import app.model.AppConfig;
import app.model.Order;
import app.model.Product;
import app.model.LiveStockVariant;

import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Shopify product parser (backend-relayed Shopify REST JSON) as StoreApi, the view models and the live screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ProductJsonParserTest {

    /**
     * Inventory is tracked with policy "deny", so a stock of 0 makes the variant sold out in these
     * tests. compareAt is an Object so callers can pass JSONObject.NULL for "no compare-at price".
     * The sku is "SKU-" plus the title, for example "SKU-M" for size M.
     */
    static JSONObject variant(long id, String title, String price, Object compareAt, int stock) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("price", price).put("compare_at_price", compareAt)
                .put("inventory_management", "shopify").put("inventory_policy", "deny").put("inventory_quantity", stock).put("sku", "SKU-" + title);
    }

    /** A Shopify product with sizes S (sold out) and M (5 in stock). */
    static JSONObject tee(String id, String publishedAt) throws Exception {
        // The title holds an HTML entity so the parse test can check it is decoded. The single
        // image is linked only to variant 1002 (M) through variant_ids. A null publishedAt is
        // stored as JSONObject.NULL, which the list parsers treat as unpublished.
        return new JSONObject().put("id", id).put("title", "Tee &amp; Co").put("handle", "tee-" + id).put("vendor", "Acme")
                .put("body_html", "<p>Soft</p>").put("product_type", "Shirts").put("tags", new JSONArray().put("summer"))
                .put("published_at", publishedAt == null ? JSONObject.NULL : publishedAt)
                .put("variants", new JSONArray().put(variant(1001, "S", "10.00", "12.00", 0)).put(variant(1002, "M", "11.00", JSONObject.NULL, 5)))
                .put("options", new JSONArray().put(new JSONObject().put("name", "Size").put("values", new JSONArray().put("S").put("M"))))
                .put("images", new JSONArray().put(new JSONObject().put("src", "http://img/1.jpg").put("id", "9").put("variant_ids", new JSONArray().put(1002))));
    }

    @After
    public void tearDown() {
        // Both the cart tables and the out-of-stock flag live beyond one test. Without this reset,
        // a later test would see the cart line added in parseShopifyProductList or would keep
        // sold-out products.
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
        AppConfig.hideOutOfStockProducts = true;
    }

    @Test
    public void parseShopifyProduct() throws Exception {
        Product p = ProductJsonParser.parseProduct(new JSONObject().put("product", tee("101", "2024-01-01")));

        // The "&amp;" entity in the source title comes out as a plain "&".
        assertEquals("Tee & Co", p.getName());
        assertEquals("101", p.getProductID());
        assertEquals("tee-101", p.getHandle());
        assertEquals("Acme", p.getVendor());
        assertEquals("<p>Soft</p>", p.getDescription());
        assertEquals(2, p.getVariants().size());
        assertTrue(p.isHasOptions());
        assertEquals("http://img/1.jpg", p.getImageUrl());
        // Index 1 is variant M, the only variant listed in the image's variant_ids, so only it
        // gets the image list.
        assertEquals(Arrays.asList("http://img/1.jpg"), p.getVariants().get(1).imagesArray);
        // the first variant in stock is the default: M, without compare-at price the retail price is the selling price
        assertEquals("1002", p.getOptionString());
        assertEquals("M", p.getOptionTitle());
        // M has a null compare_at_price, so its retail price falls back to the selling price of
        // 11.
        assertEquals(11f, p.getSellingPrice(), 0.001);
        assertEquals(11f, p.getRetailPrice(), 0.001);
        assertEquals("SKU-M", p.getSku());
        assertTrue(p.isStockAvailable());
        // a single option takes stock and price from the variant of the same title
        assertEquals("Size", p.getOptions().get(0).getName());
        // Option value S is sold out because variant S (1001) has a stock of 0.
        assertFalse(p.getOptions().get(0).getOptionValues().get(0).isStockAvailable());
        // The quantity of option value M is reported as the string "5", copied from variant M's
        // inventory_quantity.
        assertEquals("5", p.getOptions().get(0).getOptionValues().get(1).getQuantity());
        // The retail price of option value S is 12, taken from variant S's compare_at_price rather
        // than its price of 10.
        assertEquals(12f, p.getOptions().get(0).getOptionValues().get(0).getRetailPrice(), 0.001);
    }

    @Test
    public void parseShopifyProductRules() throws Exception {
        // one "Default Title" variant: the product itself carries it, without variants or options
        JSONObject single = tee("102", null).put("variants", new JSONArray().put(variant(2001, "Default Title", "7.50", "9.00", 3)))
                .put("options", new JSONArray().put(new JSONObject().put("name", "Title").put("values", new JSONArray().put("Default Title"))));
        // The fixture has a single variant titled "Default Title" with a stock of 3, price 7.50
        // and compare-at price 9.00.
        Product p = ProductJsonParser.parseProduct(new JSONObject().put("product", single));
        assertEquals("2001", p.getOptionString());
        assertEquals("", p.getOptionTitle());
        assertEquals(3, (int) p.getAvailableQuantity());
        // The compare-at price of 9.00 becomes the retail price, while the selling price stays
        // 7.50.
        assertEquals(9f, p.getRetailPrice(), 0.001);
        assertTrue(p.getVariants().isEmpty());
        assertTrue(p.getOptions().isEmpty());

        // all variants sold out: the first one is the default and the product is out of stock
        JSONObject soldOut = tee("103", null).put("variants", new JSONArray().put(variant(3001, "S", "10.00", "12.00", 0)).put(variant(3002, "M", "10.00", "12.00", 0)));
        // Neither variant is in stock, so the default falls back to the first one in the array,
        // 3001.
        Product out = ProductJsonParser.parseProduct(new JSONObject().put("product", soldOut));
        assertEquals("3001", out.getOptionString());
        assertFalse(out.isStockAvailable());

        // a missing required key gives no product
        JSONObject broken = tee("104", null);
        broken.remove("variants");
        // The missing key results in null rather than an exception, so callers must null-check the
        // result.
        assertNull(ProductJsonParser.parseProduct(new JSONObject().put("product", broken)));
    }

    @Test
    public void parseShopifyProductList() throws Exception {
        // Product 201 is put in the cart with option title S and quantity 2, so the list parse
        // below can be checked against a cart line.
        DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
        Product inCart = ProductJsonParser.parseProduct(new JSONObject().put("product", tee("201", "2024-01-01")));
        inCart.setOptionTitle("S");
        inCart.setQuantity(2);
        assertTrue(CartDatabase.addToCart(inCart, db, RuntimeEnvironment.getApplication()));

        // Replacing the variants with a single zero-stock variant makes product 203 entirely sold
        // out.
        JSONObject soldOut = tee("203", "2024-01-01").put("variants", new JSONArray().put(variant(4001, "S", "1.00", "1.00", 0)));
        // The response holds four products: 201 (published, in the cart), 202 (unpublished), 203
        // (sold out) and 204 (published).
        JSONObject response = new JSONObject().put("products", new JSONArray()
                .put(tee("201", "2024-01-01")).put(tee("202", null)).put(soldOut).put(tee("204", "2024-02-01")));

        List<Product> list = ProductJsonParser.parseProducts(response);

        // unpublished (published_at null) and sold-out products are left out; the quantity of the first variant comes from the cart
        assertEquals(2, list.size());
        // The two products kept are 201 and 204, in their response order.
        assertEquals("201", list.get(0).getProductID());
        // Product 201 reports option title S and quantity 2, matching the cart line added above.
        assertEquals("S", list.get(0).getOptionTitle());
        assertEquals(2, (int) list.get(0).getQuantity());
        // Product 204 has no cart line, so its quantity is 0.
        assertEquals(0, (int) list.get(1).getQuantity());

        // sold-out products stay when the store shows them; "shopify_products" is preferred by parseShopifyProducts
        AppConfig.hideOutOfStockProducts = false;
        // With the flag off, 201, 203 and 204 remain; 202 is still dropped because it is
        // unpublished.
        assertEquals(3, ProductJsonParser.parseProducts(response).size());
        response.put("shopify_products", new JSONArray().put(tee("205", "2024-01-01")));
        // Only product 205 is in "shopify_products", so getting it first shows that array was read
        // instead of "products".
        assertEquals("205", ProductJsonParser.parseShopifyProducts(response).get(0).getProductID());

        // the live-video list tags every product with the campaign and keeps sold-out ones
        List<Product> campaign = ProductJsonParser.parseProductsWithCampaign(new JSONObject().put("products", new JSONArray().put(soldOut)), "c-7");
        // The campaign id passed in is written into each product's custom attributes under
        // "campaign_id".
        assertEquals("c-7", campaign.get(0).getCustomAttributes().getString("campaign_id"));
        // A response without a "products" key gives an empty list, not null.
        assertTrue(ProductJsonParser.parseProducts(new JSONObject()).isEmpty());
    }

    @Test
    public void applyLiveInventory() throws Exception {
        Product p = ProductJsonParser.parseProduct(new JSONObject().put("product", tee("301", null)));
        // The live id is in Shopify's global-ID form, ending in 1001; quantity and prices arrive
        // as strings.
        LiveStockVariant live = new LiveStockVariant();
        live.setId("gid://shopify/ProductVariant/1001");
        live.setInventory_quantity("4");
        live.setPrice("8.5");
        live.setCompare_at_price("9.5");

        ProductJsonParser.applyInventory(p, Arrays.asList(live));

        // Variant 1001 takes the live stock and prices: 4, selling price 8.5, retail price 9.5.
        assertEquals(4, (int) p.getVariants().get(0).getAvailableQuantity());
        assertEquals(8.5f, p.getVariants().get(0).getSellingPrice(), 0.001);
        assertEquals(9.5f, p.getVariants().get(0).getRetailPrice(), 0.001);
        // Variant 1002 has no live entry, so it keeps its parsed stock of 5.
        assertEquals(5, (int) p.getVariants().get(1).getAvailableQuantity());

        // a product without variants ("Default Title") takes the stock of its own variant id
        JSONObject single = tee("302", null).put("variants", new JSONArray().put(variant(2001, "Default Title", "7.50", "9.00", 3)));
        Product plain = ProductJsonParser.parseProduct(new JSONObject().put("product", single));
        // The plain id "2001" matches the product's own option string, since a "Default Title"
        // product has no variant list.
        live.setId("2001");
        ProductJsonParser.applyInventory(plain, Arrays.asList(live));
        assertEquals(4, (int) plain.getAvailableQuantity());
        assertEquals(8.5f, plain.getSellingPrice(), 0.001);
    }

    @Test
    public void parseOrders() throws Exception {
        JSONObject order = new JSONObject().put("order_id", "5001").put("order_name", "#1001").put("total_price", "42.50")
                .put("created_at", "2024-03-04T10:00:00Z").put("financial_status", "paid").put("order_status_url", "https://shop/o/5001");
        // The second order is a copy made by round-tripping through toString, with a new id and a
        // translate_key added.
        List<Order> orders = ProductJsonParser.parseOrders(new JSONObject().put("orders", new JSONArray()
                .put(order).put(new JSONObject(order.toString()).put("order_id", "5002").put("translate_key", "status.paid"))));

        assertEquals(2, orders.size());
        assertEquals("5001", orders.get(0).getOrderID());
        assertEquals("#1001", orders.get(0).getOrderNumber());
        // The total price string "42.50" is parsed into the float 42.5.
        assertEquals(42.5f, orders.get(0).getTotalPrice(), 0.001);
        // Only the date part before "T" of the created_at timestamp is kept.
        assertEquals("2024-03-04", orders.get(0).getOrderDate());
        assertEquals("paid", orders.get(0).getOrderStatus());
        assertEquals("https://shop/o/5001", orders.get(0).getOrderStatusUrl());
        // An order without translate_key gets an empty string rather than null.
        assertEquals("", orders.get(0).getOrderStatusTranslateKey());
        assertEquals("status.paid", orders.get(1).getOrderStatusTranslateKey());
    }

    @Test
    public void parseWidgetProducts() throws Exception {
        JSONObject widget = new JSONObject().put("widget_title", "You may also like").put("translate_key", "pdp.related")
                .put("products", new JSONArray().put(tee("401", "2024-01-01")).put(tee("402", null)));
        List<Product.ProductWidget> widgets = ProductJsonParser.parseWidgetProducts(new JSONObject().put("widget_products", new JSONArray().put(widget)));

        assertEquals(1, widgets.size());
        assertEquals("You may also like", widgets.get(0).getWidget_title());
        assertEquals("pdp.related", widgets.get(0).getTranslate_key());
        // Product 402 has a null published_at and is dropped, so only 401 remains in the widget.
        assertEquals(1, widgets.get(0).getWidgetProductList().size());
        assertEquals("401", widgets.get(0).getWidgetProductList().get(0).getProductID());
        // A response without "widget_products" gives an empty list.
        assertTrue(ProductJsonParser.parseWidgetProducts(new JSONObject()).isEmpty());
    }
}
