/*
 * Drives StoreApi's network calls against a MockWebServer supplied by TestBackendRule. Each test
 * queues canned responses (respond for a body, fail for a 500), starts a call with a collecting
 * callback, and waits with await. It then reads the recorded request to check the path, query,
 * method, headers and body. The server answers queued responses in order and request() returns
 * recorded requests in order, so every call must have a queued response, and requests not checked
 * are drained. tearDown resets the static AppConfig, CartActivity and Customer fields that the
 * calls read or write.
 */
package com.qualaro.robin.api;

import android.os.Looper;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.DeliveryArea;
import app.model.Order;
import app.model.Product;

import com.qualaro.robin.activity.CartActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend calls of StoreApi against a MockWebServer at AppConfig.BASE_API_URL (AsyncTasks answer on the main looper). */
@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    /**
     * Instance fields are initialized in textual order, so backend is already assigned when its
     * server is read here.
     */
    private final MockWebServer server = backend.server;

    /** Collects what a callback reports. */
    static class Result<T> implements JsonCallback<T> {
        /**
         * Successes and errors are both appended here, so await can count callbacks whatever the
         * outcome. data and error keep only the latest values.
         */
        final List<Object> calls = new ArrayList<>();
        T data;
        String error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls.add(data);
        }

        @Override
        public void onError(String error) {
            this.error = error;
            calls.add(error);
        }
    }

    /** Lets the background task run and idles the main looper until the callback has been called {@code count} times. */
    static void await(List<?> calls, int count) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds. Each round gives the
        // background work time to finish, then idles the main looper so the callback posted there
        // can run.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must match exactly, so a callback that fires twice also fails the test.
        assertEquals(count, calls.size());
    }

    /**
     * Waits for a single callback and returns the same collector, so a test can read .data or
     * .error directly.
     */
    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        await(result.calls, 1);
        return result;
    }

    private void respond(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private void fail() {
        server.enqueue(new MockResponse().setResponseCode(500));
    }

    private RecordedRequest request() throws InterruptedException {
        // takeRequest returns null after five seconds without a request, so a call that never
        // reached the server fails on the following assertion.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        // These fields are static and survive between tests, so each is reset to a neutral value
        // here.
        AppConfig.APP_ID = null;
        AppConfig.STORE_PLATFORM = "";
        AppConfig.developerModeEnabled = false;
        AppConfig.minMaxifyEnabled = false;
        AppConfig.minMaxifyAlertTitleMsg = "";
        AppConfig.findifyEnabled = false;
        CartActivity.countryCode = "";
        CartActivity.checkoutAttributeKey = "";
        Customer.setCurrentUser(null);
    }

    @Test
    public void fetchStoreConfig() throws Exception {
        respond(JsonParserTest.storeData().toString());
        Result<JSONObject> result = await(storeData());
        // "app-1" is the appid in the JsonParserTest.storeData fixture returned by the server.
        assertEquals("app-1", result.data.getString("appid"));
        RecordedRequest request = request();
        assertEquals("/v2/storedata", request.getRequestUrl().encodedPath());
        assertEquals("app-1", request.getRequestUrl().queryParameter("appid"));
        // The version query parameter carries AppConfig.QUALARO_VERSION.
        assertEquals(AppConfig.QUALARO_VERSION, request.getRequestUrl().queryParameter("version"));

        // preview (developer mode) asks without the app's version; a failed load reports "invalid"
        AppConfig.developerModeEnabled = true;
        fail();
        assertEquals("invalid", await(storeData()).error);
        // This reads the second recorded request, since the first was already taken above.
        assertNull(request().getRequestUrl().queryParameter("version"));
    }

    /**
     * Starts fetchStoreData with a fresh collector so each call's outcome is kept separately.
     */
    private static Result<JSONObject> storeData() {
        Result<JSONObject> result = new Result<>();
        StoreApi.fetchStoreData(result);
        return result;
    }

    @Test
    public void fetchProductFailureSaysSo() throws Exception {
        fail();
        Result<Product> failed = new Result<>();
        StoreApi.fetchProduct("gone", "product_handle", failed);
        // A 500 reaches onError with this fixed text instead of the server's body.
        assertEquals("Could not fetch the product", await(failed).error);
    }

    @Test
    public void fetchOrders() throws Exception {
        respond(new JSONObject().put("orders", new JSONArray().put(new JSONObject().put("order_id", "5001").put("order_name", "#1001")
                .put("total_price", "10").put("created_at", "2024-03-04T10:00:00Z").put("financial_status", "paid").put("order_status_url", "u"))).toString());
        Result<List<Order>> result = new Result<>();
        StoreApi.fetchOrders("77", result);
        assertEquals("#1001", await(result).data.get(0).getOrderNumber());
        // getPath includes the query, so both the appid and the customer_id are checked in order.
        assertEquals("/v3/get_orders?appid=app-1&customer_id=77", request().getPath());

        fail();
        Result<List<Order>> failed = new Result<>();
        StoreApi.fetchOrders("77", failed);
        assertEquals("Error while fetching json data", await(failed).error);
    }

    @Test
    public void fetchNotifications() throws Exception {
        respond(new JSONObject().put("data", new JSONArray().put(new JSONObject().put("title", "Sale").put("message", "m").put("type", "t").put("value", "v"))).toString());
        // The collector uses a raw List because fetchNotifications is called with a raw callback
        // type.
        Result<List> result = new Result<>();
        StoreApi.fetchNotifications(result);
        assertEquals(1, await(result).data.size());
        assertEquals("/getNotifications?appid=app-1", request().getPath());

        fail();
        Result<List> failed = new Result<>();
        StoreApi.fetchNotifications(failed);
        assertEquals("Error while fetching json data", await(failed).error);
    }

    @Test
    public void fetchDeliveryAreas() throws Exception {
        // The static country code is sent as the "country" query parameter.
        CartActivity.countryCode = "IN";
        respond(new JSONObject().put("config", new JSONObject().put("checkout_attribute_key", "Delivery area"))
                .put("areas", new JSONArray().put(new JSONObject().put("name", "North").put("zipcode", "110001").put("enabled", true))
                        .put(new JSONObject().put("name", "South").put("zipcode", "110002").put("enabled", false))).toString());
        Result<List<DeliveryArea>> result = new Result<>();
        StoreApi.fetchDeliveryAreas(result);

        List<DeliveryArea> areas = await(result).data;
        // South is disabled, so only North is delivered.
        assertEquals(1, areas.size());
        assertEquals("110001", areas.get(0).zipcode);
        // config.checkout_attribute_key is copied into the static
        // CartActivity.checkoutAttributeKey.
        assertEquals("Delivery area", CartActivity.checkoutAttributeKey);
        assertEquals("/deliveryareas?v=2&appid=app-1&country=IN", request().getPath());

        fail();
        Result<List<DeliveryArea>> failed = new Result<>();
        StoreApi.fetchDeliveryAreas(failed);
        // A failed load is delivered as success with an empty list, not through onError.
        assertTrue(await(failed).data.isEmpty());
    }

    @Test
    public void productQueries() throws Exception {
        respond("{\"products\":[]}");
        // an empty cursor and a one-letter filter are left out
        StoreApi.searchProducts("red shoes", 1, "x", "best", "");
        // searchProducts returns without a callback, and the space in the query is encoded as "+".
        assertEquals("/v3/products?page=1&appid=app-1&sort=best&q=red+shoes", request().getPath());

        fail();
        // On a 500, fetchProductByHandle returns null directly.
        assertNull(StoreApi.fetchProductByHandle("tee", 1, "", "best", "", null));
        assertEquals("/v3/products?page=1&appid=app-1&sort=best&handle=tee", request().getPath());
    }

    @Test
    public void fetchProductsByIds() throws Exception {
        // This item uses the backend's own camelCase keys, unlike the Shopify-shaped products in
        // the other arrays.
        JSONObject backendItem = new JSONObject().put("productName", "Cap").put("imageUrl", "c.jpg").put("sellingPrice", 5).put("productId", "p2");
        respond(new JSONObject().put("products", new JSONArray().put(backendItem))
                .put("shopify_products", new JSONArray().put(ProductJsonParserTest.tee("101", "2024-01-01")))
                .put("kr_products", new JSONArray().put(PlatformProductParsersTest.openCartProduct("manufacturer"))).toString());
        List<List<Product>> loaded = new ArrayList<>();
        // The adapter overrides only onProductsLoaded, which delivers the backend list and the
        // platform list as two arguments, so loaded receives two entries.
        StoreApi.fetchProductsList("p2,101", new StoreApi.ApiCallbackAdapter() {
            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                loaded.add(products);
                loaded.add(shopifyProducts);
            }
        });
        await(loaded, 2);

        assertEquals("p2", loaded.get(0).get(0).getProductID());
        // The second list merges "shopify_products" and "kr_products": the tee comes first, then
        // the OpenCart fixture with id "11".
        assertEquals(2, loaded.get(1).size());
        assertEquals("tee-101", loaded.get(1).get(0).getHandle());
        assertEquals("11", loaded.get(1).get(1).getProductID());
        assertEquals("/v1/fetchProducts/withID?appid=app-1&ids=p2,101", request().getPath());
    }

    @Test
    public void checkoutAvailability() throws Exception {
        // With this flag on, the request gains minmaxify=true.
        AppConfig.minMaxifyEnabled = true;
        respond(new JSONObject().put("data", new JSONArray().put(new JSONObject().put("product_id", "1").put("variant_id", "11").put("inventory_quantity", "2").put("max_inventory_quantity", "3")))
                .put("custom_messages", new JSONObject().put("INTRO_MSG", "Please check")).toString());
        List<List<Product>> loaded = new ArrayList<>();
        StoreApi.checkoutAvailability("{\"cart\":[{\"variant_id\":\"11\"}]}", new StoreApi.ApiCallbackAdapter() {
            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                loaded.add(products);
            }
        });
        await(loaded, 1);

        // max_inventory_quantity arrives as the string "3" and is exposed as an Integer.
        assertEquals(3, (int) loaded.get(0).get(0).getMax_inventory_quantity());
        // custom_messages.INTRO_MSG is copied into the static AppConfig.minMaxifyAlertTitleMsg.
        assertEquals("Please check", AppConfig.minMaxifyAlertTitleMsg);
        RecordedRequest request = request();
        assertEquals("POST", request.getMethod());
        assertEquals("/checkout/availability?appid=app-1&minmaxify=true", request.getPath());
        // The cart JSON string is posted unchanged as the request body.
        assertEquals("11", new JSONObject(request.getBody().readUtf8()).getJSONArray("cart").getJSONObject(0).getString("variant_id"));
    }

    @Test
    public void zapietAvailability() throws Exception {
        respond(new JSONObject().put("data", new JSONArray().put(new JSONObject().put("product_id", "1").put("variant_id", "11")
                .put("inventory_quantity", "2").put("zapietConditionalDelivery", false))).toString());
        List<List<Product>> loaded = new ArrayList<>();
        StoreApi.checkZapietAvailability("{}", new StoreApi.ApiCallbackAdapter() {
            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                loaded.add(products);
            }
        });
        await(loaded, 1);
        assertFalse(loaded.get(0).get(0).isZapietConditionalDelivery());
        assertEquals("/checkout/availability?appid=app-1&availabilty=zapiet", request().getPath());
    }

    @Test
    public void validateZipcode() throws Exception {
        // Two responses are queued for the two sequential validations: the first succeeds and the
        // second gets a 500.
        respond("{\"valid\":true}");
        fail();
        List<JSONObject> answers = new ArrayList<>();
        StoreApi.ApiCallbackAdapter listener = new StoreApi.ApiCallbackAdapter() {
            @Override
            public void onValidated(JSONObject response) {
                answers.add(response);
            }
        };
        StoreApi.validateZipcode("{\"zipcode\":\"110001\"}", listener);
        await(answers, 1);
        StoreApi.validateZipcode("{\"zipcode\":\"0\"}", listener);
        await(answers, 2);

        assertTrue(answers.get(0).getBoolean("valid"));
        // On failure, onValidated is called with null instead of an error callback.
        assertNull(answers.get(1));
        // This reads the first recorded request, the one for zipcode 110001.
        RecordedRequest request = request();
        assertEquals("/zipcode_validator", request.getPath());
        assertEquals("110001", new JSONObject(request.getBody().readUtf8()).getString("zipcode"));
    }

    @Test
    public void orderTags() throws Exception {
        respond("{}");
        respond("{}");
        // These calls take no callback, and request() blocks until each request arrives, so no
        // await is needed.
        StoreApi.addTagsToOrder("5001");
        assertEquals("/add_tags_to_order?appid=app-1&order_id=5001", request().getPath());
        StoreApi.addTagsToOrderAndLog("5002");
        assertEquals("/add_tags_to_order?appid=app-1&order_id=5002", request().getPath());
    }

    @Test
    public void genericHttp() throws Exception {
        // The URL is built on BASE_API_URL so the generic calls reach the mock server.
        String url = AppConfig.BASE_API_URL + "/any";

        respond("{\"a\":1}");
        Result<JSONObject> got = new Result<>();
        // Each key of this JSONObject is sent as a request header.
        StoreApi.fetchJsonWithBody(url, new JSONObject().put("X-Shop", "jay"), got);
        assertEquals(1, await(got).data.getInt("a"));
        assertEquals("jay", request().getHeader("X-Shop"));

        fail();
        Result<JSONObject> notFound = new Result<>();
        StoreApi.fetchJson(url, notFound);
        assertEquals("Error while fetching json data", await(notFound).error);
        // Discards this call's recorded request so the next request() reads the following call.
        request();

        // postJson: the body is posted; "status" decides, "failure" gives the server's message
        respond("{\"status\":\"success\"}");
        Result<JSONObject> posted = new Result<>();
        StoreApi.postJson(url, new JSONObject().put("b", 2), posted);
        assertEquals("success", await(posted).data.getString("status"));
        assertEquals(2, new JSONObject(request().getBody().readUtf8()).getInt("b"));
        respond("{\"status\":\"failure\",\"message\":\"Sold out\"}");
        Result<JSONObject> refused = new Result<>();
        StoreApi.postJson(url, new JSONObject(), refused);
        assertEquals("Sold out", await(refused).error);
        request();
        respond("{\"ok\":true}");
        Result<JSONObject> noStatus = new Result<>();
        StoreApi.postJson(url, new JSONObject(), noStatus);
        // Without a "status" key the answer is treated as a failure with the generic message.
        assertEquals("Error while fetching json data", await(noStatus).error);
        request();

        // postWithSuccess (headers, body): "success":"false" gives the message
        respond("{\"success\":\"false\",\"message\":\"Nope\"}");
        Result<JSONObject> unsuccessful = new Result<>();
        // The arguments come as headers first, then body.
        StoreApi.postWithSuccess(url, new JSONObject().put("X-Key", "k"), new JSONObject().put("c", 3), unsuccessful);
        assertEquals("Nope", await(unsuccessful).error);
        RecordedRequest withSuccess = request();
        assertEquals("k", withSuccess.getHeader("X-Key"));
        assertEquals(3, new JSONObject(withSuccess.getBody().readUtf8()).getInt("c"));

        // registerDevice needs a device_id, requestSession (PUT) a session_token
        respond("{\"device_id\":\"d1\"}");
        Result<JSONObject> device = new Result<>();
        // Null headers are accepted; success requires a device_id in the answer.
        StoreApi.registerDevice(url, null, new JSONObject().put("token", "t"), device);
        assertEquals("d1", await(device).data.getString("device_id"));
        request();
        respond("{\"other\":1}");
        Result<JSONObject> session = new Result<>();
        StoreApi.requestSession(url, null, new JSONObject(), session);
        // The answer lacks session_token, so the callback gets "Error".
        assertEquals("Error", await(session).error);
        assertEquals("PUT", request().getMethod());

        // postForMessage / postForMessageCustom (body, headers) answer with the message text
        respond("{\"message\":\"Thanks\"}");
        // Two responses are queued for the two calls that follow.
        respond("{\"message\":\"Saved\"}");
        Result<String> message = new Result<>();
        // The argument order here is body, then headers, the reverse of postWithSuccess.
        StoreApi.postForMessage(url, new JSONObject().put("q", "?"), new JSONObject().put("X-Key", "m"), message);
        assertEquals("Thanks", await(message).data);
        RecordedRequest forMessage = request();
        assertEquals("m", forMessage.getHeader("X-Key"));
        assertEquals("?", new JSONObject(forMessage.getBody().readUtf8()).getString("q"));
        Result<String> custom = new Result<>();
        StoreApi.postForMessageCustom(url, new JSONObject(), null, custom);
        assertEquals("Saved", await(custom).data);
    }

    @Test
    public void refreshShopifyProduct() throws Exception {
        // The parse keeps products with a null published_at; only the list parsers drop them.
        Product old = ProductJsonParser.parseProduct(new JSONObject().put("product", ProductJsonParserTest.tee("101", null)));
        // In the fresh data S now has 7 in stock at 9.00 and M has 0, so the in-stock default
        // moves from M to S.
        JSONObject fresh = ProductJsonParserTest.tee("101", null).put("title", "Renamed")
                .put("variants", new JSONArray().put(ProductJsonParserTest.variant(1001, "S", "9.00", "12.00", 7)).put(ProductJsonParserTest.variant(1002, "M", "11.00", "12.00", 0)));
        respond(new JSONObject().put("product", fresh).toString());
        List<Product> updated = new ArrayList<>();
        // A method reference works as the callback because only the updated product is reported.
        StoreApi.loadShopifyProduct(old, updated::add);
        await(updated, 1);

        Product p = updated.get(0);
        assertEquals("/shopifyProduct?appid=app-1&productid=101", request().getPath());
        // header fields stay, variants and stock are fresh
        assertEquals("Tee & Co", p.getName());
        assertEquals("tee-101", p.getHandle());
        assertEquals(7, (int) p.getVariants().get(0).getAvailableQuantity());
        // S (1001) is now the first variant in stock, so it becomes the default with a selling
        // price of 9.
        assertEquals("1001", p.getOptionString());
        assertEquals(9f, p.getSellingPrice(), 0.001);
    }
}
