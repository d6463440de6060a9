/*
 * Drives the ZapietDeliveryOptions panel on the cart screen from start to finish. It covers store
 * pickup with dates and time slots, local delivery chosen by zip code, the separate store-list
 * page, and a full pickup checkout. A dispatcher-backed MockWebServer answers each path the panel
 * calls and records what it received. Static AppConfig fields point the app at that server and
 * turn the feature on. Tests then idle the main looper until the asynchronous answers arrive, and
 * read view visibility and the deliveryDetails JSON that checkout uses.
 */
package app.storepickup;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.HttpsRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Order;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.CartActivityTest;
import com.qualaro.robin.activity.CheckoutActivity;
import com.qualaro.robin.activity.CheckoutActivityTest;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.activity.StoreListActivity;
import com.qualaro.widget.other.FontEditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import android.view.inputmethod.EditorInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Zapiet delivery options on the cart screen, against a MockWebServer at AppConfig.BASE_API_URL. */
@RunWith(RobolectricTestRunner.class)
public class ZapietDeliveryOptionsTest {
    /**
     * This is read when the test instance is built, before setUp replaces the URL, so tearDown can
     * restore it.
     */
    private final String originalBaseUrl = AppConfig.BASE_API_URL;
    /**
     * Holds only the requests that reach the delivery-option endpoints, so tests can count
     * lookups. Both lists are copy-on-write because the dispatcher adds to them on the server's
     * thread while the tests read them on the main thread.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /** Every request as "path method_name body". */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * The checkout test uses this rule to serve the shop over TLS.
     */
    @Rule
    public final HttpsRule https = new HttpsRule();

    /**
     * There are two stores. The first has no opening hours. The second opens on Monday and is
     * closed on Sunday, and the date checks below depend on that.
     */
    static final String LOCATIONS = "{status:'success',calendar:{minDate:'2030-01-01'},locations:["
            + "{id:'11',company_name:'North Store',address_line_1:'1 North Rd',address_line_2:'',city:'Springfield',postal_code:'11111',country:'US',timezone:'UTC',province:'IL',opening_hours:[]},"
            + "{id:'12',company_name:'Main Store',address_line_1:'2 Main St',address_line_2:'Unit 4',city:'Springfield',postal_code:'12345',country:'US',timezone:'UTC',"
            + "opening_hours:[{day:'monday',open:'9:00',close:'17:00',closed:false},{day:'sunday',open:'',close:'',closed:true}]}]}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The key is the path plus the method_name query parameter. A request without that
                // parameter shows as "null", as in "/fetch_calendar null".
                String path = request.getRequestUrl().encodedPath() + " " + request.getRequestUrl().queryParameter("method_name");
                String body = request.getBody().readUtf8();
                bodies.add(path + " " + body);
                // Stock and id lookups are answered before anything is added to paths, so the path
                // count reflects only delivery-option calls.
                if (path.startsWith("/checkout/availability")) return new MockResponse().setBody("{data:[{variant_id:'39000000001',inventory_quantity:'5'}]}");
                if (path.startsWith("/v4/generateZapietId")) return new MockResponse().setBody("{status:'success',zapietId:'Z-1'}");
                paths.add(path);
                if (path.equals("/delivery_options store_pickup")) return new MockResponse().setBody(LOCATIONS);
                if (path.equals("/delivery_options local_delivery")) {
                    // A zip of 99999 in the body gets a failure. Any other zip gets location 77
                    // with one Monday slot.
                    return body.contains("\"99999\"") ? new MockResponse().setBody("{status:'failure',message:'No delivery to 99999'}")
                            : new MockResponse().setBody("{status:'success',locations:{id:'77',delivery:{monday:{slots:{slots:[{from:'08:00',until:'10:00'}]}},blackouts:['2030-01-14']}},calendar:{minDate:'2030-01-01',minDateSlots:[]}}");
                }
                if (path.startsWith("/zapiet/store_pickup/fetchcalendar")) {
                    return new MockResponse().setBody("{status:'success',calendar:{daysOfWeek:[{day:'monday',timeInterval:['10:00 - 11:00','11:00 - 12:00']},"
                            + "{day:'sunday',timeInterval:['10:00 - 11:00']}],disabled:[[2030,0,8]]}}");
                }
                // Every other request, including /fetch_calendar, gets an empty list of dates
                // bounded by a minimum and a maximum date.
                return new MockResponse().setBody("{status:'success',dates:[],minDate:'2030/01/01',maxDate:'2030/03/01'}");
            }
        });
        server.start();
        String url = server.url("/").toString();
        // BASE_API_URL is stored without the trailing slash, so joining it to paths that begin
        // with "/" does not give a double slash.
        AppConfig.BASE_API_URL = url.substring(0, url.length() - 1);
        AppConfig.APP_ID = "app-1";
        AppConfig.ACCENT_COLOR = "#FF336699";
        AppConfig.PRIMARY_TEXT_COLOR = "#FF222222";
        AppConfig.zapietDeliveryOptionsEnabled = true;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = originalBaseUrl;
        AppConfig.APP_ID = null;
        AppConfig.zapietDeliveryOptionsEnabled = false;
        AppConfig.addonConfigJson = null;
        // StoreListActivity keeps the chosen store in static fields, and the cart database lasts
        // across tests, so both are cleared here.
        StoreListActivity.selectedPosition = -1;
        StoreListActivity.deliveryOptions = null;
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    private static void config(int defaultType) throws Exception {
        config(defaultType, false);
    }

    /**
     * The default code picks the method shown first, with 1 for delivery and 2 for pickup as the
     * tests below use them. separatePage moves the choice of store to StoreListActivity.
     */
    private static void config(int defaultType, boolean separatePage) throws Exception {
        AppConfig.addonConfigJson = new JSONObject("{delivery_options:{options:{local_delivery_enabled:true,shipping_enabled:true,"
                + "storepickup_separate_page_enabled:" + separatePage + ",store_pickup_enabled:true,dark_mode:false,output_date_format:'yyyy/MM/dd',default:" + defaultType + ",text_pincode_enabled:false}}}");
    }

    /** Idles the main looper until done (background HTTP answers arrive there). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds. Each round sleeps so the server
        // thread can answer, then idles the looper so the callbacks posted to it run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test fails here if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void storePickupListsLocationsThenDateAndTimeMakeTheCheckoutDetails() throws Exception {
        config(2);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ZapietDeliveryOptions options = cart.deliveryOptions;
        assertEquals(View.VISIBLE, cart.findViewById(R.id.zapietContainer).getVisibility());
        ListView stores = cart.findViewById(R.id.store_lists);
        // The store list gets its adapter only after the locations answer has arrived.
        waitFor(() -> stores.getAdapter() != null);
        assertEquals(2, stores.getAdapter().getCount());
        View row = stores.getAdapter().getView(1, null, stores);
        assertEquals("Main Store", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
        assertEquals("2 Main St, Unit 4, Springfield 12345", ((TextView) row.findViewById(R.id.store_address)).getText().toString());

        stores.performItemClick(row, 1, 1);
        View dateTime = cart.findViewById(R.id.zapiet_date_time_linearlayout);
        // Choosing a store sets off further requests, one of them /fetch_calendar with no
        // method_name. The wait needs the section to be shown and at least three recorded paths.
        waitFor(() -> dateTime.getVisibility() == View.VISIBLE && paths.size() >= 3);
        assertTrue(paths.contains("/fetch_calendar null"));
        assertFalse("nothing chosen yet", options.validateCheckout());

        // The date listener takes zero-based months, so 0 is January. This day is a Sunday, when
        // the chosen store is closed, so no details are built.
        options.dateSetListener.onDateSet(null, 2030, 0, 6); // a Sunday: the store is closed
        assertNull(options.deliveryDetails);
        options.dateSetListener.onDateSet(null, 2030, 0, 7); // a Monday
        // The Monday is accepted, the time picker appears, and deliveryDetails gets the date, the
        // method and the fields of the chosen store.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.time_layout).getVisibility());
        assertEquals("2030/01/07", options.deliveryDetails.getString("Pickup-Date"));
        assertEquals("pickup", options.deliveryDetails.getString("Checkout-Method"));
        assertEquals("12", options.deliveryDetails.getString("Pickup-Location-Id"));
        assertEquals("Unit 4", options.deliveryDetails.getString("Pickup-Location-Address-Line-2"));
        ((android.widget.Spinner) cart.findViewById(R.id.time_spinner)).setSelection(1);
        // The spinner's selection callback is posted, so the looper must idle before Pickup-Time
        // holds the second slot.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11:00 - 12:00", options.deliveryDetails.getString("Pickup-Time"));
        // Validation passes only now, with a store, a date and a time all set.
        assertTrue(options.validateCheckout());
    }

    @Test
    public void localDeliveryZipLookupShowsDateTimeOnlyForAServedZip() throws Exception {
        config(1);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ZapietDeliveryOptions options = cart.deliveryOptions;
        FontEditText zip = cart.findViewById(R.id.zapiet_zipcode_editText);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.zapiet_zipcode_layout).getVisibility());

        zip.setText("99999");
        // The keyboard's search action starts the zip lookup.
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String error = cart.getString(R.string.generic_long_error_message);
        // On failure the panel shows the app's generic long error in a dialog, not the server's
        // message. Waiting on that text makes sure the failed answer has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(options.zipcodeValid);
        assertEquals(View.GONE, cart.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility());

        zip.setText("12345");
        zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A served zip adds the third delivery-options path, and the wait needs both that path and
        // the valid flag.
        waitFor(() -> options.zipcodeValid && paths.size() == 3);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility());
        // The location id returned for the zip is the one the delivery details carry below.
        assertEquals("77", options.storeList.locationId);
        options.dateSetListener.onDateSet(null, 2030, 0, 7);
        assertEquals("delivery", options.deliveryDetails.getString("Checkout-Method"));
        assertEquals("77", options.deliveryDetails.getString("Delivery-Location-Id"));
        assertEquals("2030/01/07", options.deliveryDetails.getString("Delivery-Date"));
    }

    @Test
    public void separatePickupPageListsStoresAndHandsTheChosenOneBackToTheCart() throws Exception {
        config(2, true);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // With the separate page on, opening the cart at once starts StoreListActivity instead of
        // listing the stores inline.
        android.content.Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), started.getComponent().getClassName());
        StoreListActivity page = Robolectric.buildActivity(StoreListActivity.class, started).setup().get();
        ListView stores = page.findViewById(R.id.store_list_view);
        waitFor(() -> stores.getAdapter() != null);
        assertEquals(2, stores.getAdapter().getCount());

        stores.performItemClick(stores.getAdapter().getView(1, null, stores), 1, 1);
        assertTrue(page.isFinishing());
        // Picking a row finishes the page and leaves its position in a static field, and the cart
        // reads that field back.
        assertEquals(1, StoreListActivity.selectedPosition);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.selected_pickup_location_layout).getVisibility());
        assertEquals("Main Store - 2 Main St", ((TextView) cart.findViewById(R.id.store_address1)).getText().toString());
        assertEquals("Springfield", ((TextView) cart.findViewById(R.id.store_city)).getText().toString());
        waitFor(() -> cart.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility() == View.VISIBLE);
    }

    private static void inCart(int quantity) {
        Product tee = CartActivityTest.product("3900000000", "Classic Tee", 25f, quantity);
        // The option string is the variant id that the availability answer reports as in stock.
        tee.setOptionString("39000000001");
        CartDatabase.addToCart(tee, MyApplicationKt.app.getDatabaseHelper(), RuntimeEnvironment.getApplication());
    }

    /** The cart screen with the store of the given row chosen. */
    private static CartActivity pickStore(int row) throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView stores = cart.findViewById(R.id.store_lists);
        waitFor(() -> stores.getAdapter() != null);
        // The position and id passed to the click are both the row index.
        stores.performItemClick(stores.getAdapter().getView(row, null, stores), row, row);
        waitFor(() -> cart.findViewById(R.id.zapiet_date_time_linearlayout).getVisibility() == View.VISIBLE);
        return cart;
    }

    @Test
    public void firstPickupLookupSendsTheCartsProducts() throws Exception {
        // The cart is filled before the screen starts, so the first store_pickup request body
        // already lists the cart item's variant id.
        inCart(2);
        config(2);
        Robolectric.buildActivity(CartActivity.class).setup();
        waitFor(() -> bodies.stream().anyMatch(b -> b.startsWith("/delivery_options store_pickup")));
        String lookup = bodies.stream().filter(b -> b.startsWith("/delivery_options store_pickup")).findFirst().get();
        assertTrue(lookup, lookup.contains("\"variant_id\":\"39000000001\""));
    }

    @Test
    public void storeWithoutOpeningHoursTakesAPickupDate() throws Exception {
        config(2);
        ZapietDeliveryOptions options = pickStore(0).deliveryOptions;
        options.dateSetListener.onDateSet(null, 2030, 0, 7);
        // Even the store without opening hours accepts this date and gives its own id.
        assertEquals("2030/01/07", options.deliveryDetails.getString("Pickup-Date"));
        assertEquals("11", options.deliveryDetails.getString("Pickup-Location-Id"));
    }

    /** The Zapiet cart sync goes to the store (its URL forced to https) and to Zapiet's rates service: both served over TLS here. */
    @Test
    public void pickupCheckoutSyncsTheCartWithZapietAndChecksOutAsPickup() throws Exception {
        MockWebServer shop = new MockWebServer();
        https.serve(shop);
        Map<String, String> answers = new HashMap<>();
        answers.put("/cart/add.js", "{token:'tok-9',items:[{id:1,quantity:1,properties:[]}]}");
        answers.put("/", "{status:'success'}");
        List<String> shopRequests = CartActivityTest.serve(shop, answers);
        String ratesUrl = PickupApi.ratesUrl;
        // STORE_URL and ratesUrl both point at the shop server without a trailing slash. The old
        // ratesUrl is saved first so the finally block can restore it.
        AppConfig.STORE_URL = PickupApi.ratesUrl = shop.url("").toString().replaceAll("/$", "");
        CheckoutActivityTest.shop();
        Customer.initCurrentUser();
        try {
            inCart(1);
            config(2);
            CartActivity cart = pickStore(1);
            cart.deliveryOptions.dateSetListener.onDateSet(null, 2030, 0, 7);
            String checkoutId = null;
            for (int round = 0; round < 2; round++) { // the second checkout updates the saved pickup checkout
                cart.findViewById(R.id.cart_checkout).performClick();
                // The checkout screen starts only after the cart sync has finished, so the test
                // waits for that start intent.
                waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
                CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
                waitFor(() -> checkout.findViewById(R.id.checkout_steps).getVisibility() == View.VISIBLE);
                Order order = AppConfig.getCurrentOrder();
                assertTrue(order.storePickup);
                // The address of the pickup store becomes the order's shipping address.
                assertEquals("2 Main St", order.shippingAddress.getAddress1());
                // The id returned by the generateZapietId path and the chosen store's id are
                // carried as custom attributes.
                assertEquals("Z-1", order.customAttributes.getString("_ZapietId"));
                assertEquals("12", order.customAttributes.getString("Pickup-Location-Id"));
                if (checkoutId == null) checkoutId = order.checkoutID;
                // The second round must reuse the checkout id from the first round.
                assertEquals(checkoutId, order.checkoutID);
            }
            // The shop received the item added with its variant and quantity as query parameters.
            assertTrue(shopRequests.stream().anyMatch(r -> r.startsWith("/cart/add.js?id=39000000001&quantity=1")));
            // A checkout call carried the cart token from the add answer together with the store
            // id attribute.
            assertTrue(shopRequests.stream().anyMatch(r -> r.startsWith("/v1/checkouts") && r.contains("tok-9") && r.contains("{\"name\":\"Pickup-Location-Id\",\"value\":\"12\"}")));
        } finally {
            // Every static value the test changed is put back even when an assertion fails, so
            // later tests see the default URLs, no order and no logged-in customer.
            PickupApi.ratesUrl = ratesUrl;
            AppConfig.STORE_URL = null;
            shop.shutdown();
            AppConfig.setCurrentOrder(null);
            CheckoutActivityTest.shop();
            Customer.logoutUser();
        }
    }
}
