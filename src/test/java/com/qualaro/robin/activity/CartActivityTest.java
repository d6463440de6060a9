/*
 * Exercises the cart screen under Robolectric against two MockWebServers: the app backend from
 * TestBackendRule, and a store server reached over https through HttpsRule. serve() installs a
 * prefix-matching dispatcher fed by the answers map and records each request. Tests therefore put
 * their answers in first, open the screen, wait for a request and settle the main looper before
 * asserting. Cart lines are written straight into the cart database, and stock() builds the
 * availability answer that sets each line's stock and quantity limits. Tests change many AppConfig
 * and CartActivity statics; tearDown clears the cart tables, the cached repository, the user and
 * the statics it lists.
 */
package com.qualaro.robin.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.HttpsRule;
import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Order;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData;
import com.qualaro.robin.kotlin.repository.CartRepository;
import com.qualaro.robin.kotlin.ui.account.activity.AccountActivity;
import com.qualaro.robin.kotlin.viewmodel2.TestBackendKt;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart screen against a MockWebServer backend: its lines, quantities, delivery choices and checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    /** The store's web cart, always fetched over https. */
    @Rule
    public final MockWebServer store = new MockWebServer();
    /**
     * Lets the recurring-checkout test put the store server behind https.
     */
    @Rule
    public final HttpsRule https = new HttpsRule();
    /** Answers by path prefix; every request as "path body". */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The backend's log from serve() in setUp. The store server in the recurring test shares the
     * answers map, but its own log isn't kept.
     */
    private List<String> requests;
    /**
     * The application's cart database, which the screen reads, so lines added here show up as cart
     * rows.
     */
    private final DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
    /**
     * Kept so that a test can drive the screen's lifecycle, as the guest test does with pause and
     * resume.
     */
    private ActivityController<CartActivity> screen;

    /** Has the server answer by path prefix (404 otherwise); gives the requests as "path body". */
    public static List<String> serve(MockWebServer server, Map<String, String> answers) {
        // Copy-on-write because the dispatcher appends from the server's thread while tests stream
        // over it.
        List<String> requests = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reading the body consumes it. A GET has an empty body, so its entry ends in
                // "path " with a trailing space, which the delivery-area test relies on.
                requests.add(request.getPath() + " " + request.getBody().readUtf8());
                // Entries are tried in the map's own order, so no answer key should be a prefix of
                // another key's paths; otherwise which answer wins isn't fixed.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey())) return new MockResponse().setBody(answer.getValue());
                }
                // Paths with no answer get 404, which the custom-delivery test uses to have a slot
                // refused.
                return new MockResponse().setResponseCode(404);
            }
        });
        return requests;
    }

    @Before
    public void setUp() {
        requests = serve(backend.server, answers);
        // A signed-in user lets checkout go straight on; the guest test logs out first to take the
        // sign-in detour.
        Customer.initCurrentUser();
    }

    @After
    public void tearDown() {
        // Statics outlive the activity, so each value reset here would otherwise leak into later
        // tests.
        CartDatabase.clearAllTables(db);
        CartActivity.cartTotal = 0;
        AppConfig.TOOLBAR_CART_ICON = "";
        AppConfig.STORE_URL = null;
        AppConfig.setCurrentOrder(null);
        AppConfig.deliverySlotEnabled = false;
        AppConfig.privateDeliveryEnabled = false;
        AppConfig.customDeliveryEnabled = false;
        AppConfig.boldSubscriptionEnabled = false;
        AppConfig.quantityBreaksEnabled = false;
        CartActivity.checkoutAttributeKey = null;
        AppConfig.PRIMARY_COLOR = null;
        // Drops the CartRepository the factory cached, so the next test builds a new one.
        TestBackendKt.forgetRepository(CartRepository.factory);
        Customer.logoutUser();
    }

    /**
     * The variant gid is the product id followed by "1", so product 11 has variant 111. stock()
     * and the request checks below rely on that id.
     */
    public static Product product(String id, String name, float price, int quantity) {
        Product p = new Product();
        p.setProductID(id);
        p.setName(name);
        // "Blue Shirt" becomes the handle "blue-shirt".
        p.setHandle(name.toLowerCase().replace(' ', '-'));
        p.setOptionString("gid://shopify/ProductVariant/" + id + "1");
        p.setOptionTitle("");
        p.setSellingPrice(price);
        p.setRetailPrice(price);
        p.setQuantity(quantity);
        p.setVendor("Acme");
        return p;
    }

    private Product inCart(String id, String name, float price, int quantity) {
        Product p = product(id, name, price, quantity);
        CartDatabase.addToCart(p, db, RuntimeEnvironment.getApplication());
        return p;
    }

    /** The availability check's answer: per line "productId:stock" plus its extra fields. */
    private void stock(String... lines) {
        // Each "id:stock[:extra]" entry becomes one object whose variant id is the product id plus
        // "1". The split limit of 3 keeps the extra fields, which contain colons, in one piece.
        // For example, "12:0" gives {product_id:'12',variant_id:'121',inventory_quantity:'0'}.
        StringBuilder data = new StringBuilder();
        for (String line : lines) {
            String[] f = line.split(":", 3);
            data.append(data.length() > 0 ? "," : "").append("{product_id:'").append(f[0]).append("',variant_id:'").append(f[0])
                    .append("1',inventory_quantity:'").append(f[1]).append("'").append(f.length > 2 ? "," + f[2] : "").append("}");
        }
        // Replaces any earlier answer, so calling stock() again changes what the next availability
        // check returns.
        answers.put("/checkout/availability", "{data:[" + data + "]}");
    }

    /** Lets the answers in flight arrive on the main thread. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep, so answers on the network threads can arrive, each
        // followed by idling the main looper, so the callbacks they posted run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * Matches the path at the start of each "path body" entry.
     */
    private boolean asked(String path) {
        return requests.stream().anyMatch(r -> r.startsWith(path));
    }

    /** The cart screen once its lines' stock has come back. */
    private CartActivity openCart() throws Exception {
        screen = Robolectric.buildActivity(CartActivity.class).setup();
        // The screen asks for its lines' stock on opening; settle() then lets that answer be
        // applied before the rows are read.
        waitFor(() -> asked("/checkout/availability"));
        settle();
        return screen.get();
    }

    private Intent checkOut(CartActivity cart) throws Exception {
        // Counting first means the wait ends only on a request made after the click, not on the
        // one from opening.
        int before = requests.size();
        cart.findViewById(R.id.cart_checkout).performClick();
        waitFor(() -> requests.size() > before);
        settle();
        // Null when checkout was refused. getNextStartedActivity also consumes the intent, so a
        // later checkOut sees only its own.
        return shadowOf(cart).getNextStartedActivity();
    }

    @Test
    public void listsTheCartsProductsAndSetsTheCartTotal() throws Exception {
        inCart("11", "Blue Shirt", 12.5f, 2);
        inCart("12", "Red Hat", 4.25f, 1);

        CartActivity activity = openCart();
        ListView rows = activity.findViewById(R.id.cart_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Blue Shirt x 2", rows.getAdapter().getItem(0));
        assertEquals("Red Hat x 1", rows.getAdapter().getItem(1));
        // 12.5 × 2 + 4.25 × 1 = 29.25.
        assertEquals(29.25f, CartActivity.cartTotal, 0.001f);
    }

    @Test
    public void homeAndProductPageCartIconsOpenTheCart() throws Exception {
        // A minimal home page, just enough for HomeActivity to set up.
        AppConfig.setPagesJSONObject(new JSONObject("{home:{title:'Shop',bgColor:'#FFFFFF',addons:[]}}"));
        AppConfig.TOOLBAR_CART_ICON = AppConfig.BASE_API_URL + "/icons/cart.png";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.toolbar_cart_icon).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The icon URL is on the backend, so its request shows the icon was fetched.
        waitFor(() -> asked("/icons/cart.png"));

        Intent productPage = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productID", "101");
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, productPage).setup().get();
        product.findViewById(R.id.toolbar_cart_icon).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityChangesStayWithinTheLinesLimitsAndAreSaved() throws Exception {
        Product shirt = inCart("11", "Blue Shirt", 12.5f, 1);
        Product socks = inCart("12", "Socks", 2f, 3);
        // The shirt has stock 9 with limits 1 to 2. The socks have stock 99, a maximum of 12 and a
        // multiple of 3.
        stock("11:9:min_inventory_quantity:'1',max_inventory_quantity:'2'", "12:99:max_inventory_quantity:'12',multiple:'3'");
        CartActivity cart = openCart();
        ListView list = cart.findViewById(R.id.cart_list);
        View shirtRow = list.getAdapter().getView(0, null, list);

        // From 1 to 2, the shirt's maximum; the quantity is saved and the row's label follows.
        shirtRow.findViewById(R.id.cart_line_plus).performClick();
        assertEquals(2, (int) CartDatabase.getCartQuantity(shirt, db));
        assertEquals("Blue Shirt x 2", list.getAdapter().getItem(0));
        shirtRow.findViewById(R.id.cart_line_plus).performClick(); // at the maximum: refused with the store's alert
        assertEquals(2, (int) CartDatabase.getCartQuantity(shirt, db));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shirtRow.findViewById(R.id.cart_line_minus).performClick();
        // The first press takes 2 to 1, and the second is refused at the minimum of 1.
        shirtRow.findViewById(R.id.cart_line_minus).performClick(); // at the minimum
        assertEquals(1, (int) CartDatabase.getCartQuantity(shirt, db));

        // The socks go from 3 to 6, the next multiple of 3.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cart_line_plus).performClick(); // to the next multiple
        assertEquals(6, (int) CartDatabase.getCartQuantity(socks, db));
        // 12.5 × 1 + 2 × 6 = 24.5.
        assertEquals(24.5f, CartActivity.cartTotal, 0.001f);
    }

    @Test
    public void withQuantityBreaksALineTakesThePackOfItsQuantity() throws Exception {
        AppConfig.quantityBreaksEnabled = true;
        Product socks = product("11", "Socks", 15f, 4);
        // The option title names the pack the line is priced at; each pack variant below has a
        // title of the form "Large / Pack N+".
        socks.setOptionTitle("Large / Pack 1+");
        CartDatabase.addToCart(socks, db, RuntimeEnvironment.getApplication());
        stock("11:99");
        StringBuilder variants = new StringBuilder();
        // The pack variants are 111 at 15.00 from 1, 115 at 14.00 from 5, and 120 at 13.00 from
        // 10.
        for (String[] pack : new String[][]{{"111", "1", "15.00"}, {"115", "5", "14.00"}, {"120", "10", "13.00"}}) {
            variants.append(variants.length() > 0 ? "," : "").append("{id:").append(pack[0]).append(",title:'Large / Pack ").append(pack[1])
                    .append("+',price:'").append(pack[2]).append("',inventory_quantity:99,inventory_management:'shopify',inventory_policy:'deny'}");
        }
        answers.put("/v1/fetchProducts/withID", "{products:[],shopify_products:[{id:11,title:'Socks',handle:'socks',body_html:'',"
                + "options:[{name:'Size',values:['Large']},{name:'Pack',values:['Pack 1+','Pack 5+','Pack 10+']}],variants:[" + variants + "],images:[]}]}");
        CartActivity cart = openCart();
        // The product's variants are fetched after opening, so the test waits for that request
        // before the row is used.
        waitFor(() -> asked("/v1/fetchProducts/withID?appid=app-1&ids=,11"));
        settle();

        ListView list = cart.findViewById(R.id.cart_list);
        View row = list.getAdapter().getView(0, null, list);
        // From 4 to 5, which moves the line to Pack 5+: 5 × 14 = 70.
        row.findViewById(R.id.cart_line_plus).performClick();
        assertEquals(70f, CartActivity.cartTotal, 0.001f); // 5 at the Pack 5+ price
        assertEquals("Large / Pack 5+", CartDatabase.getCartOptionTitle("11", db));
        row.findViewById(R.id.cart_line_plus).performClick();
        // 6 × 14 = 84.
        assertEquals(84f, CartActivity.cartTotal, 0.001f); // 6: still Pack 5+, saved with its variant
        assertTrue(CartDatabase.getCartProducts(db, "").get(0).getOptionString().endsWith("115"));
        row.findViewById(R.id.cart_line_minus).performClick();
        row.findViewById(R.id.cart_line_minus).performClick();
        // Two presses take 6 down to 4, back at Pack 1+ prices: 4 × 15 = 60.
        assertEquals(60f, CartActivity.cartTotal, 0.001f); // 4 at Pack 1+
    }

    @Test
    public void checkoutStopsAtALineOutOfStockOrPastItsLimit() throws Exception {
        inCart("11", "Blue Shirt", 12.5f, 1);
        inCart("12", "Red Hat", 4.25f, 1);
        // The hat has no stock, so checkout is refused with a toast naming it.
        stock("11:5", "12:0");
        CartActivity cart = openCart();
        assertNull(checkOut(cart));
        assertEquals("Red Hat: Out of stock", ShadowToast.getTextOfLatestToast());

        AppConfig.minMaxifyCombineProductMinimumAlertMsg = "Buy at least {{ProductMinQuantity}} of {{ProductName}}";
        // The new answer is read on the next checkout: the shirt's 1 is now below its minimum of
        // 2, and the alert built from the template above is shown.
        stock("11:5:min_inventory_quantity:'2',max_inventory_quantity:'9'", "12:5");
        assertNull(checkOut(cart));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkoutSumsTheVariantsOfAProductThatCombinesThemAgainstItsLimits() throws Exception {
        inCart("11", "Blue Shirt", 12.5f, 1);
        Product large = product("11", "Blue Shirt", 12.5f, 2);
        large.setOptionString("gid://shopify/ProductVariant/112");
        large.setOptionTitle("L");
        CartDatabase.addToCart(large, db, RuntimeEnvironment.getApplication());
        // Ends at the maximum's open quote, so each entry appends its own maximum. combine:'1'
        // makes the limits apply to both variants' quantities added together.
        String limits = ",inventory_quantity:'9',min_inventory_quantity:'3',combine:'1',max_inventory_quantity:'";
        answers.put("/checkout/availability", "{data:[{product_id:'11',variant_id:'111'" + limits + "4'},{product_id:'11',variant_id:'112'" + limits + "4'}]}");
        CartActivity cart = openCart();
        assertEquals(CheckoutActivity.class.getName(), checkOut(cart).getComponent().getClassName()); // 1 + 2 reach the minimum 3

        answers.put("/checkout/availability", "{data:[{product_id:'11',variant_id:'111'" + limits + "2'},{product_id:'11',variant_id:'112'" + limits + "2'}]}");
        assertNull(checkOut(cart)); // 3 past the maximum 2
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestSignsInFirstThenTheCartsOrderGoesToTheCheckoutScreen() throws Exception {
        // As a guest, checkout first opens the account screen.
        Customer.logoutUser();
        inCart("11", "Blue Shirt", 12.5f, 2);
        inCart("12", "Red Hat", 4.25f, 1);
        stock("11:5", "12:5");
        CartActivity cart = openCart();
        cart.findViewById(R.id.cart_checkout).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        Customer.initCurrentUser(); // signed in there, then back to the cart
        // Resuming after sign-in makes the screen carry on to checkout by itself, without another
        // click.
        screen.pause().resume();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();

        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        Order order = AppConfig.getCurrentOrder();
        assertEquals(2, order.orderedItems.size());
        // 12.5 × 2 + 4.25 × 1 = 29.25.
        assertEquals(29.25f, order.totalPrice, 0.001f);
        // The hat's variant 121 goes into a request body with its quantity.
        assertTrue(requests.stream().anyMatch(r -> r.contains("\"variant_id\":\"121\",\"quantity\":1")));
    }

    @Test
    public void cartWithBoldRecurringItemsChecksOutThroughBold() throws Exception {
        AppConfig.boldSubscriptionEnabled = true;
        // The store server is reached over https, and it answers from the same answers map as the
        // backend.
        https.serve(store);
        serve(store, answers);
        // The trailing slash is dropped so that paths such as /cart.js can be appended to
        // STORE_URL.
        AppConfig.STORE_URL = store.url("").toString().replaceAll("/$", "");
        Product plan = product("11", "Coffee", 9f, 1);
        // The token stored on the line is sent in the recurring-order request body, as the
        // assertion below checks.
        plan.customAttributes = new JSONObject().put("csrf_token", "tok-1");
        CartDatabase.addToCart(plan, db, RuntimeEnvironment.getApplication());
        stock("11:5");
        answers.put("/cart.js", "{token:'c-1',items:[]}");
        answers.put("/cart/", "{}");
        // The backend answers with the URL and body that the browser screen is then started with,
        // to post them.
        answers.put("/getRecurringOrderBodyFormat", "{status:'success',url:'" + AppConfig.BASE_API_URL + "/recurring',body:'cart=c-1'}");
        CartActivity cart = openCart();
        cart.findViewById(R.id.cart_checkout).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);

        Intent browser = shadowOf(cart).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(AppConfig.BASE_API_URL + "/recurring", browser.getStringExtra("url"));
        assertEquals("cart=c-1", browser.getStringExtra("post_data"));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/getRecurringOrderBodyFormat") && r.contains("\"csrf_token\":\"tok-1\"")));
        // This path sets no current order, since checkout continues in the browser.
        assertNull(AppConfig.getCurrentOrder());
    }

    @Test
    public void chosenDeliveryAreaAndSlotGoIntoTheOrder() throws Exception {
        AppConfig.deliverySlotEnabled = true;
        inCart("11", "Blue Shirt", 12.5f, 1);
        stock("11:5");
        // checkout_attribute_key names the order attribute that the chosen area is stored under.
        answers.put("/deliveryareas", "{config:{checkout_attribute_key:'Delivery area'},areas:[{name:'Harbor Island',zipcode:'110001',enabled:true}]}");
        answers.put("/deliveryslots", "{slots:['9-12','12-15']}");
        CartActivity cart = openCart();
        Spinner slots = cart.findViewById(R.id.cart_delivery_slots);
        waitFor(() -> slots.getVisibility() == View.VISIBLE);
        // Index 1 is the second slot, 12-15.
        slots.setSelection(1);
        // Slots are asked for today's date, formatted with an English locale as the screen is
        // expected to send it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertTrue(asked("/deliveryslots?v=v1&appid=app-1&day=" + today));
        // The trailing space marks the end of a GET's path, so region is the last query parameter.
        assertTrue(requests.stream().anyMatch(r -> r.contains("&zipcode=110001&region=Harbor+Island ")));

        checkOut(cart);
        JSONObject attributes = AppConfig.getCurrentOrder().customAttributes;
        assertEquals("Harbor Island", attributes.getString("Delivery area"));
        assertEquals("12-15", attributes.getString("Delivery slot"));
    }

    @Test
    public void chosenPrivateDeliverySlotGoesIntoTheOrder() throws Exception {
        AppConfig.privateDeliveryEnabled = true;
        AppConfig.PRIMARY_COLOR = "#111111";
        inCart("11", "Blue Shirt", 12.5f, 1);
        stock("11:5");
        answers.put("/privateDeliverySlots", "{\"status\":\"true\",\"slot_details\":[{\"date\":\"06/Jan/2030\",\"time_slot\":\"9-12\"},{\"date\":\"07/Jan/2030\",\"time_slot\":\"12-15\"}]}");
        CartActivity cart = openCart();
        RecyclerView slots = cart.findViewById(R.id.cart_private_slots);
        // Each slot in the answer becomes one row; clicking row 1 picks the second slot's date and
        // time.
        waitFor(() -> slots.getChildCount() == 2);
        assertTrue(asked("/privateDeliverySlots?appid=app-1&service_option=delivery"));
        slots.getChildAt(1).performClick();

        checkOut(cart);
        Order order = AppConfig.getCurrentOrder();
        assertEquals("07/Jan/2030", order.privateDeliveryCheckoutRequest.getSelectedSlotDate());
        assertEquals("12-15", order.privateDeliveryCheckoutRequest.getSelectedSlotTime());
        assertEquals("delivery", order.privateDeliveryCheckoutRequest.getServiceOption());
    }

    @Test
    public void customDeliveryChoiceIsValidatedAndGoesIntoTheOrder() throws Exception {
        AppConfig.customDeliveryEnabled = true;
        inCart("11", "Blue Shirt", 12.5f, 1);
        stock("11:5");
        answers.put("/delivery_options?appid=app-1&method_name=delivery", "{status:'true',delivery_details:{min_date:'2030-01-06',max_date:'2030-01-08',"
                + "barangay_list:[{barangay:'Poblacion',barangay_zone:'Z1'},{barangay:'San Roque',barangay_zone:'Z2'}]}}");
        answers.put("/delivery_options?appid=app-1&method_name=pickup", "{pickup_barangay:'Centro',pickup_details:{min_date:'2030-01-06',"
                + "max_date:'2030-01-06',pickup_timeslots:[{pickup_time:'10:00'},{pickup_time:'14:00'}]}}");
        answers.put("/validateDeliverySlots?appid=app-1&service_option=delivery&date=2030-01-07", "{}");
        CartActivity cart = openCart();
        Spinner dates = cart.findViewById(R.id.cart_custom_delivery_dates);
        // The minimum to maximum delivery dates span three days, giving three entries.
        waitFor(() -> dates.getCount() == 3);
        ((Spinner) cart.findViewById(R.id.cart_custom_delivery_barangays)).setSelection(1);
        // The second barangay and the second date are chosen; only that date's validation path has
        // an answer.
        dates.setSelection(1);
        settle();
        cart.findViewById(R.id.cart_checkout).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals(CheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        CustomDeliveryCheckoutData chosen = AppConfig.getCurrentOrder().customDeliveryCheckoutData;
        assertEquals("delivery San Roque Z2 2030-01-07", chosen.getServiceOption() + " " + chosen.getSelectedBarangay() + " "
                + chosen.getSelectedZone() + " " + chosen.getDate());

        ((Spinner) cart.findViewById(R.id.cart_custom_delivery_options)).setSelection(1);
        Spinner times = cart.findViewById(R.id.cart_custom_delivery_times);
        waitFor(() -> times.getCount() == 2);
        times.setSelection(1);
        settle();
        cart.findViewById(R.id.cart_checkout).performClick(); // no such pickup slot: refused, the checkout stays closed
        // The pickup time's colon is URL-encoded as %3A. This validation path has no answer, so it
        // gets 404.
        waitFor(() -> asked("/validatePickupSlots?appid=app-1&service_option=pickup&date=2030-01-06&pickuptime=14%3A00"));
        settle();
        assertEquals(cart.getString(R.string.custom_delivery_unavailable_message), ShadowToast.getTextOfLatestToast());
        // Null because the refused pickup started no activity.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
