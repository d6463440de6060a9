/*
 * Feeds hand-built product JSON to four platform parsers: ProductParser, LegacyProductParser,
 * StoreHippoProductParser and WooCommerceProductParser. It checks the Product fields they fill:
 * prices stripped of currency text, stock and availability, options and variants, images, and list
 * filtering and ordering. The static builders share fixtures between tests; copies are made by
 * reparsing a JSON string, so changing one item leaves the other intact. Some tests turn on the
 * static AppConfig.HIDE_OUT_OF_STOCK, so tearDown turns it off.
 */
package com.qualaro.robin.api;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The product parsers of the other store platforms (KartRocket, Opencart, StoreHippo, WooCommerce), on the JSON the backend relays. */
@RunWith(RobolectricTestRunner.class)
public class PlatformProductParsersTest {

    @After
    public void tearDown() {
        AppConfig.HIDE_OUT_OF_STOCK = false;
    }

    /**
     * Builds one option value whose product_option_value_id is the id prefixed with "p". The price
     * may be a string such as "Rs.10" or the boolean false, which these fixtures use for an
     * unpriced value.
     */
    static JSONObject optionValue(String name, String id, String quantity, Object price) throws Exception {
        return new JSONObject().put("name", name).put("image", name + ".jpg").put("option_value_id", id).put("product_option_value_id", "p" + id)
                .put("price_prefix", "+").put("quantity", quantity).put("price", price);
    }

    /**
     * Builds one option; required is the string "1" or "0", and both ids derive from the name, so
     * Colour gets "Colour-id".
     */
    static JSONObject option(String name, String type, String required, JSONArray values) throws Exception {
        return new JSONObject().put("name", name).put("option_id", name + "-id").put("product_option_id", name + "-pid")
                .put("type", type).put("required", required).put("option_value", values);
    }

    /** An OpenCart-style product (KartRocket names the brand "manufacturer", Opencart "vendor"). */
    static JSONObject openCartProduct(String vendorKey) throws Exception {
        // The vendor key holds the string "null", which ProductParser shows as "-". The price
        // "Rs.250.00" becomes the retail price 250 and the special "Rs.199.00" the selling price
        // 199. The three options are a select, a text and a file option.
        return new JSONObject().put("id", "11").put("name", "Mug &amp; Co").put("description", "Big mug").put("model", "M1").put("sku", "MUG")
                .put("price", "Rs.250.00").put("special", "Rs.199.00").put("image", "http://i/m.jpg").put("images", new JSONArray().put("http://i/m1.jpg"))
                .put(vendorKey, "null").put("points", "0").put("reward", "5").put("quantity", "3").put("href", "http://shop/mug")
                .put("attribute_groups", new JSONArray().put(new JSONObject().put("attribute", new JSONArray().put(new JSONObject().put("name", "Material").put("text", "Ceramic")))))
                .put("discounts", new JSONArray().put(new JSONObject().put("quantity", "5").put("price", "180")))
                .put("options", new JSONArray()
                        .put(option("Colour", "select", "1", new JSONArray().put(optionValue("Red", "31", "0", "Rs.10")).put(optionValue("Blue", "32", "2", false))))
                        .put(option("Note", "text", "0", new JSONArray()))
                        .put(option("File", "file", "0", new JSONArray())));
    }

    static JSONObject storeHippoProduct() throws Exception {
        // The price "₹ 1,200" carries a currency sign and a thousands separator and parses to
        // 1200. inventory_management "none" leaves the parsed stock at
        // AppConfig.MAX_CART_QUANTITY.
        return new JSONObject().put("_id", "sh1").put("name", "Lamp").put("description", "Warm").put("sku", "L1").put("alias", "lamp")
                .put("price", "₹ 1,200").put("compare_price", "1500").put("seller", "Lights Co").put("inventory_management", "none")
                .put("options", new JSONArray()).put("images", new JSONArray().put(new JSONObject().put("image", "/l.jpg")));
    }

    static JSONObject wooVariation() throws Exception {
        // A stock_quantity of -1 is read as unlimited and becomes 100 available.
        return new JSONObject().put("id", 71).put("price", "20").put("regular_price", "25").put("sale_price", "20").put("stock_quantity", -1)
                .put("attributes", new JSONArray().put(new JSONObject().put("option", "M")).put(new JSONObject().put("option", "Red")));
    }

    /** A WooCommerce product with a variation in stock (unlimited) and a sold-out one. */
    static JSONObject wooProduct() throws Exception {
        // Same as the variation above except for id 72 and a stock of 0, so it is dropped from the
        // variants.
        JSONObject soldOut = wooVariation().put("id", 72).put("stock_quantity", 0);
        return new JSONObject().put("id", 7).put("name", "Hoodie").put("description", "Warm").put("permalink", "http://shop/hoodie")
                .put("in_stock", true).put("categories", new JSONArray().put("Tops")).put("rating_count", 3).put("average_rating", "4.50").put("price", "20")
                .put("sku", "HD-0042").put("related_ids", new JSONArray().put(8)).put("images", new JSONArray().put(new JSONObject().put("src", "http://i/h.jpg")))
                .put("variations", new JSONArray().put(wooVariation()).put(soldOut))
                .put("attributes", new JSONArray().put(new JSONObject().put("name", "Size").put("variation", true).put("options", new JSONArray().put("M").put("L"))));
    }

    @Test
    public void parseKartRocket() throws Exception {
        // ProductParser takes the product from under a "product" key.
        Product p = ProductParser.parseProduct(new JSONObject().put("product", openCartProduct("manufacturer")));

        assertEquals("11", p.getProductID());
        assertEquals("Mug & Co", p.getName());
        assertEquals(250f, p.getRetailPrice(), 0.001);
        assertEquals(199f, p.getSellingPrice(), 0.001);
        assertEquals("-", p.getVendor());
        assertEquals(3, (int) p.getAvailableQuantity());
        assertTrue(p.isStockAvailable());
        assertEquals("Ceramic", p.getAttributes().get(0).getValue());
        assertEquals(5, (int) p.getDiscountArrayList().get(0).getDiscountQuantity());
        assertEquals(180f, p.getDiscountArrayList().get(0).getDiscountPrice(), 0.001);
        assertEquals("http://shop/mug", p.getProductURL());
        // a "file" option is not shown; a priced value makes the option dynamically priced
        assertEquals(2, p.getOptions().size());
        ProductOption colour = p.getOptions().get(0);
        assertEquals(ProductOption.OptionType.GENERAL_PICKER, colour.getOptionType());
        assertTrue(colour.isRequired());
        assertTrue(colour.isDynamicPricing());
        // The Red value's price "Rs.10" parses to 10 and makes Colour dynamically priced; its
        // quantity "0" marks it unavailable. Blue, with price false, parses to 0.
        assertEquals(10f, colour.getOptionValues().get(0).getSellingPrice(), 0.001);
        assertFalse(colour.getOptionValues().get(0).isStockAvailable());
        assertEquals(0f, colour.getOptionValues().get(1).getSellingPrice(), 0.001);
        assertEquals(ProductOption.OptionType.TEXT_INPUT, p.getOptions().get(1).getOptionType());
        assertFalse(p.getOptions().get(1).isRequired());
        // A product whose id is the string "null" yields null.
        assertNull(ProductParser.parseProduct(new JSONObject().put("product", new JSONObject().put("id", "null"))));

        // category list with options (only "select" ones), sold-out products hidden when the store says so
        JSONObject item = new JSONObject().put("id", "12").put("name", " <b>Cup</b> ").put("sku", "CUP").put("image", "c.jpg").put("href", "h").put("quantity", 4)
                .put("price", "Rs.50").put("special", false).put("images", new JSONArray().put("c1.jpg")).put("description", "d")
                .put("options", new JSONArray().put(option("Size", "select", "1", new JSONArray().put(optionValue("L", "51", "1", false)))).put(option("Msg", "text", "0", new JSONArray())));
        // The sold-out copy differs only by id 13 and quantity 0.
        JSONObject soldOut = new JSONObject(item.toString()).put("id", "13").put("quantity", 0);
        List<Product> list = ProductParser.parseProductListWithOptions(new JSONObject().put("products", new JSONArray().put(item).put(soldOut)));
        assertEquals(2, list.size());
        // The name " <b>Cup</b> " loses its tags and surrounding spaces.
        assertEquals("Cup", list.get(0).getName());
        assertEquals(50f, list.get(0).getSellingPrice(), 0.001);
        assertEquals(1, list.get(0).getOptions().size());
        // The select value with price false is given 50, the product's price. The text option is
        // dropped, leaving one option.
        assertEquals(50f, list.get(0).getOptions().get(0).getOptionValues().get(0).getSellingPrice(), 0.001);
        AppConfig.HIDE_OUT_OF_STOCK = true;
        // With HIDE_OUT_OF_STOCK on, the sold-out copy is filtered out, leaving one of the two
        // items.
        assertEquals(1, ProductParser.parseProductListWithOptions(new JSONObject().put("products", new JSONArray().put(item).put(soldOut))).size());

        // search results: image falls back from zoom_thumb to thumb
        JSONObject hit = new JSONObject().put("product_id", "14").put("name", "Plate").put("zoom_thumb", "no-image").put("thumb", "http://i/t.jpg")
                .put("quantity", 2).put("price", "30").put("special", "25");
        // zoom_thumb is "no-image", so the image URL falls back to thumb, and the special "25"
        // becomes the selling price.
        Product found = ProductParser.parseProductList(new JSONObject().put("products", new JSONArray().put(hit))).get(0);
        assertEquals("http://i/t.jpg", found.getImageUrl());
        assertEquals(25f, found.getSellingPrice(), 0.001);
    }

    @Test
    public void parseOpencart() throws Exception {
        // LegacyProductParser reads the brand from "vendor", set here to "Acme".
        Product p = LegacyProductParser.parseProduct(new JSONObject().put("product", openCartProduct("vendor").put("vendor", "Acme")));

        assertEquals("Mug & Co", p.getName());
        assertEquals("Acme", p.getVendor());
        assertEquals(199f, p.getSellingPrice(), 0.001);
        assertEquals(250f, p.getRetailPrice(), 0.001);
        assertEquals("Ceramic", p.getAttributes().get(0).getValue());
        // unknown option types are kept as pickers here
        assertEquals(3, p.getOptions().size());
        // The "file" option that ProductParser drops is kept here as the third option, a general
        // picker.
        assertEquals(ProductOption.OptionType.GENERAL_PICKER, p.getOptions().get(2).getOptionType());
        assertEquals(2, p.getOptions().get(0).getOptionValues().size());

        JSONObject item = new JSONObject().put("id", "21").put("name", "Bowl").put("sku", "B").put("vendor", "Acme").put("image", "b.jpg").put("quantity", 0)
                .put("price", "$12.00").put("special", false).put("options", new JSONArray()).put("images", new JSONArray().put("b1.jpg")).put("description", "d");
        List<Product> list = LegacyProductParser.parseProducts(new JSONObject().put("products", new JSONArray().put(item)));
        assertEquals(1, list.size());
        // "$12.00" parses to 12, and quantity 0 makes the item unavailable.
        assertEquals(12f, list.get(0).getSellingPrice(), 0.001);
        assertFalse(list.get(0).isStockAvailable());
    }

    @Test
    public void parseStoreHippo() throws Exception {
        JSONObject data = storeHippoProduct();
        Product p = StoreHippoProductParser.parseProduct(new JSONObject().put("fileBaseUrl", "http://cdn").put("product", data));

        assertEquals("sh1", p.getProductID());
        assertEquals(1200f, p.getSellingPrice(), 0.001);
        assertEquals(1500f, p.getRetailPrice(), 0.001);
        assertEquals("http://cdn/l.jpg", p.getImageUrl());
        assertEquals("Lights Co", p.getVendor());
        assertEquals(AppConfig.MAX_CART_QUANTITY, p.getAvailableQuantity());
        assertTrue(p.getOptions().isEmpty());

        // list: without compare_price the retail price is the selling price; sold-out items hidden when the store says so
        JSONObject item = new JSONObject(data.toString()).put("inventory_quantity", 2);
        item.remove("compare_price");
        // Without inventory_management, this copy's stock of 0 is tracked, so it is hidden.
        JSONObject soldOut = new JSONObject(data.toString()).put("_id", "sh2").put("inventory_quantity", 0);
        soldOut.remove("inventory_management");
        AppConfig.HIDE_OUT_OF_STOCK = true;
        // item has inventory 2 and no compare_price, so its retail price equals its selling price
        // of 1200.
        List<Product> list = StoreHippoProductParser.parseProducts(new JSONObject().put("products", new JSONArray().put(item).put(soldOut)));
        assertEquals(1, list.size());
        assertEquals("lamp", list.get(0).getHandle());
        assertEquals(1200f, list.get(0).getRetailPrice(), 0.001);
        assertEquals("/l.jpg", list.get(0).getImageUrl());
        // ... but an item whose stock is not tracked stays listed, with the cart's limit as its stock
        JSONObject untracked = new JSONObject(data.toString()).put("_id", "sh3").put("inventory_quantity", 0);
        // The untracked copy keeps inventory_management "none", so despite inventory 0 it stays
        // listed, with MAX_CART_QUANTITY as its max.
        list = StoreHippoProductParser.parseProducts(new JSONObject().put("products", new JSONArray().put(soldOut).put(untracked)));
        assertEquals(1, list.size());
        assertEquals("sh3", list.get(0).getProductID());
        assertEquals(AppConfig.MAX_CART_QUANTITY, list.get(0).getMaxQuantity());
    }

    @Test
    public void parseWooCommerce() throws Exception {
        JSONObject variation = wooVariation();
        // The product sends only price "20"; the expected retail price of 25 matches the
        // variation's regular_price.
        Product p = WooCommerceProductParser.parseProduct(new JSONObject().put("product", wooProduct()));

        assertEquals("7", p.getProductID());
        assertEquals(25f, p.getRetailPrice(), 0.001);
        // The sku "HD-0042" is stored as "0042", the part after the dash.
        assertEquals("0042", p.getSku());
        assertEquals("8", p.getRelatedProductIds().get(0));
        assertEquals(1, (int) p.getQuantity());
        // only variants in stock, titled by their attributes; unlimited stock (-1) counts as 100; the first value is selected
        assertEquals(1, p.getVariants().size());
        // The variant title joins the variation's attribute options with " / ".
        assertEquals("M / Red", p.getVariants().get(0).getVariantTitle());
        assertEquals(100, (int) p.getVariants().get(0).getAvailableQuantity());
        // The Size option has its first value, "M", selected.
        assertEquals("M", p.getOptions().get(0).getSelectedOptionValues().get(0).getName());
        // A JSON null in place of the product yields null.
        assertNull(WooCommerceProductParser.parseProduct(new JSONObject().put("product", JSONObject.NULL)));

        // list: in-stock products first, products without a price left out
        JSONObject listItem = new JSONObject().put("name", "Cap").put("id", 9).put("price", "0").put("rating_count", 0).put("average_rating", "0")
                .put("categories", new JSONArray()).put("in_stock", false).put("sku", "C-9").put("featured_src", "http://i/c.jpg")
                .put("variations", new JSONArray().put(variation));
        // The "free" copy has price "0" and no variations, so it is left out. listItem also has
        // price "0", but its variation supplies 20.
        JSONObject free = new JSONObject(listItem.toString()).put("id", 10).put("variations", new JSONArray());
        JSONObject inStock = new JSONObject(listItem.toString()).put("id", 11).put("price", "5").put("in_stock", true);
        List<Product> list = WooCommerceProductParser.parseProducts(new JSONObject().put("products", new JSONArray().put(listItem).put(free).put(inStock)));
        assertEquals(2, list.size());
        // inStock comes later in the input yet is listed first, because products with in_stock
        // true are placed before the others.
        assertEquals("11", list.get(0).getProductID());
        assertEquals("9", list.get(1).getProductID());
        // listItem's selling price of 20 comes from its variation, and its image comes from
        // featured_src.
        assertEquals(20f, list.get(1).getSellingPrice(), 0.001);
        assertEquals("http://i/c.jpg", list.get(1).getImageUrl());
    }
}
