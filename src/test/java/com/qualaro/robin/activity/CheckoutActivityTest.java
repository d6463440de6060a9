/*
 * Tests the checkout screen under Robolectric for a signed-in customer. setUp starts the backend
 * through CartActivityTest.serve, resets the Storefront shop, signs a customer in and installs a
 * two-line order as the current order. Each test builds the activity and picks an address row so
 * that a checkout is created. It then works the views and polls until the shown total, a toast or
 * the recorded backend requests match. Tests can script backend replies in answers before acting
 * and inspect requests afterwards, and tearDown resets the static AppConfig, customer, cart and
 * preference state the tests change.
 */
package com.qualaro.robin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Order;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.repository.CartRepository;
import com.qualaro.robin.kotlin.viewmodel2.TestBackendKt;
import com.qualaro.robin.kotlin.data.network.ShopifyApi;
import com.qualaro.robin.kotlin.prefs.AppPreferences;
import com.qualaro.utils.PriceFormatter;
import com.shopify.storefront.StorefrontStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checkout screen of a signed-in customer against the Storefront stand-in and a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    /**
     * The server of this rule is what setUp hands to CartActivityTest.serve, so each test gets a
     * fresh backend.
     */
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    /**
     * Replies for the backend, keyed by request path. Tests add entries after serving has begun
     * (discount check, gateways), so the map is written while the backend may be reading it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Requests the backend received, in the form serve returns them; tests match on the leading
     * path and query and on fragments of the JSON body.
     */
    private List<String> requests;
    /**
     * The current order; the activity writes checkoutID, shippingAddress and shopifyCheckoutURL
     * into this same object, which is how tests read its results.
     */
    private Order order;

    /** A line of the stand-in's variants. */
    public static Product line(String variantId, String name, float price, int quantity) {
        // The product ID is "p" plus the variant id, which is why the stack-check request carries
        // "p39000000001"; the variant id itself travels in the option string.
        Product product = new Product();
        product.setProductID("p" + variantId);
        product.setName(name);
        product.setOptionString(variantId);
        product.setSellingPrice(price);
        product.setQuantity(quantity);
        return product;
    }

    /** The Storefront stand-in's shop, no saved checkout. */
    public static void shop() {
        // Blanking CHECKOUT_ID means no saved checkout, so the first pick in a test creates a new
        // one. Both setUp and tearDown call this, so no test inherits a checkout.
        StorefrontStandIn.reset();
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token";
        AppPreferences.INSTANCE.put("CHECKOUT_ID", "");
    }

    @Before
    public void setUp() throws Exception {
        // The backend must be serving before login, since sign-in and later checkout calls go to
        // it.
        requests = CartActivityTest.serve(backend.server, answers);
        shop();
        AppConfig.STORE_PLATFORM = "Shopify";
        // login reports back through callbacks, so a latch turns it into a blocking step. The
        // error callback never counts down, so a failed sign-in shows up as the await below
        // returning false after 10 seconds.
        CountDownLatch signedIn = new CountDownLatch(1);
        ShopifyApi.INSTANCE.login("jane@example.com", "secret123", customer -> {
            signedIn.countDown();
            return Unit.INSTANCE;
        }, error -> Unit.INSTANCE);
        assertTrue(signedIn.await(10, TimeUnit.SECONDS));
        order = new Order();
        // Subtotal 2 x 25.00 + 40.00 = 90.00; with the 8 % tax the tests' base total is 90.00 x
        // 1.08 = 97.20.
        order.orderedItems = Arrays.asList(line("39000000001", "Classic Tee", 25f, 2), line("39000000003", "Canvas Tote", 40f, 1));
        AppConfig.setCurrentOrder(order);
    }

    @After
    public void tearDown() {
        // Static configuration outlives a single test, so each value set in setUp or by a test is
        // put back here.
        AppConfig.SHOPIFY_DOMAIN = "";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "";
        AppConfig.STORE_PLATFORM = "";
        AppConfig.stackDiscountEnabled = false;
        TestBackendKt.forgetRepository(CartRepository.factory);
        AppConfig.setCurrentOrder(null);
        Customer.currentUser = null;
        // Empties the cart tables so cart rows do not carry into the next test.
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
        // Called last, so the saved checkout id is blank again after anything written during the
        // test.
        shop();
    }

    /** The checkout screen once the address in the given row is chosen and the checkout is there. */
    private static CheckoutActivity checkedOut(int addressRow) throws Exception {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        pick(checkout, addressRow);
        return checkout;
    }

    public static void pick(CheckoutActivity checkout, int addressRow) throws Exception {
        ListView addresses = checkout.findViewById(R.id.checkout_addresses);
        // The row view comes from the adapter because performItemClick needs one. The wait for the
        // steps panel is what tells the caller that the checkout now exists.
        addresses.performItemClick(addresses.getAdapter().getView(addressRow, null, addresses), addressRow, addressRow);
        waitFor(() -> checkout.findViewById(R.id.checkout_steps).getVisibility() == View.VISIBLE);
    }

    private static void totalBecomes(CheckoutActivity checkout, float total) throws Exception {
        TextView shown = checkout.findViewById(R.id.checkout_total);
        // Totals change after asynchronous calls, so this polls for the exact label, for example
        // "Total " + PriceFormatter.format(97.20f), instead of asserting once.
        waitFor(() -> shown.getText().toString().equals("Total " + PriceFormatter.format(total)));
    }

    private static void enter(CheckoutActivity checkout, int field, String text, int button) {
        ((TextView) checkout.findViewById(field)).setText(text);
        checkout.findViewById(button).performClick();
    }

    /** The code applied gives the total; removed, the full 97.20 again. */
    private static void applyThenRemove(CheckoutActivity checkout, int field, String code, int apply, float total, int remove) throws Exception {
        // After removal the total must fall back to the untouched 97.20, which shows the code
        // leaves nothing behind on the checkout.
        enter(checkout, field, code, apply);
        totalBecomes(checkout, total);
        checkout.findViewById(remove).performClick();
        totalBecomes(checkout, 97.20f);
    }

    @Test
    public void addressStepSavesANewAddressToTheCustomerAndChecksOutWithIt() throws Exception {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ListView addresses = checkout.findViewById(R.id.checkout_addresses);
        // The first row is the address the signed-in customer already has, formatted as name,
        // street and city with zip.
        assertEquals("Jane Doe, 1 Main St, Springfield 62701", addresses.getAdapter().getItem(0));

        checkout.findViewById(R.id.checkout_new_address).performClick();
        // The new-address form is started for a result, so its intent is replayed to build that
        // activity here.
        Intent form = shadowOf(checkout).getNextStartedActivityForResult().intent;
        NewAddressActivity newAddress = Robolectric.buildActivity(NewAddressActivity.class, form).setup().get();
        // fields and values pair up by index.
        int[] fields = {R.id.first_name, R.id.last_name, R.id.address1, R.id.city, R.id.country, R.id.zipcode, R.id.phone, R.id.state_field};
        String[] values = {"Jane", "Doe", "9 Elm Rd", "Chicago", "United States", "60601", "3125550100", "Illinois"};
        for (int i = 0; i < fields.length; i++) ((TextView) newAddress.findViewById(fields[i])).setText(values[i]);
        newAddress.findViewById(R.id.save_address_button).performClick();
        waitFor(newAddress::isFinishing); // saved on the storefront
        // The form result comes back as RESULT_CANCELED, yet the list is still expected to grow to
        // two rows, so the addresses are refetched whatever the result code.
        shadowOf(checkout).receiveResult(form, Activity.RESULT_CANCELED, null);
        waitFor(() -> addresses.getAdapter().getCount() == 2);
        // The saved address must come back with a non-empty ID from the storefront, not just a
        // local copy.
        assertTrue(Customer.getCurrentUser().addressList.get(1).getAddressID().length() > 0);

        // Choosing the new row must set it as the shipping address and give the order a web
        // checkout URL on the shop's domain.
        pick(checkout, 1);
        assertEquals("9 Elm Rd", order.shippingAddress.getAddress1());
        assertTrue(order.shopifyCheckoutURL.startsWith("https://jayleighs.myshopify.com/checkouts/"));
        totalBecomes(checkout, 97.20f); // 2 x 25.00 + 40.00 + 8 % tax
    }

    @Test
    public void laterCheckoutUpdatesTheSavedCheckoutOrStartsANewOne() throws Exception {
        checkedOut(0);
        // The first checkout stores its id in preferences, where the next checkout looks for it.
        String saved = order.checkoutID;
        assertEquals(saved, AppPreferences.INSTANCE.get("CHECKOUT_ID", ""));

        Order next = new Order();
        next.orderedItems = Arrays.asList(line("39000000003", "Canvas Tote", 40f, 1));
        AppConfig.setCurrentOrder(next);
        // With the saved id present the same checkout is reused for the new order: 40.00 x 1.08 =
        // 43.20.
        totalBecomes(checkedOut(0), 43.20f);
        assertEquals(saved, next.checkoutID);

        AppPreferences.INSTANCE.put("CHECKOUT_ID", "Z2lkOi8vc2hvcGlmeS9DaGVja291dC85OTk="); // a checkout the shop does not have
        Order last = new Order();
        last.orderedItems = next.orderedItems;
        AppConfig.setCurrentOrder(last);
        // An id the shop cannot find must not fail the checkout; a fresh, different, non-empty id
        // replaces it.
        totalBecomes(checkedOut(0), 43.20f);
        assertNotEquals(saved, last.checkoutID);
        assertFalse(last.checkoutID.isEmpty());
    }

    @Test
    public void chosenShippingRateGoesOnTheCheckout() throws Exception {
        CheckoutActivity checkout = checkedOut(0);
        ListView rates = checkout.findViewById(R.id.checkout_shipping_rates);
        // Rates arrive after the checkout, so this waits for the adapter and both rates before
        // reading row 1.
        waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        View express = rates.getAdapter().getView(1, null, rates);
        assertEquals("Express - " + PriceFormatter.formatPrice(15f, false), ((RadioButton) express.findViewById(R.id.shipping_radiobutton)).getText().toString());

        rates.performItemClick(express, 1, 1);
        // Express is added after tax: 97.20 + 15.00 = 112.20.
        totalBecomes(checkout, 112.20f);
    }

    @Test
    public void discountCodeAppliesAndComesOffAfterTheStackCheck() throws Exception {
        CheckoutActivity checkout = checkedOut(0);
        // SAVE10 takes 10 % off before tax: 90.00 x 0.90 = 81.00, x 1.08 = 87.48.
        applyThenRemove(checkout, R.id.checkout_discount_code, "SAVE10", R.id.checkout_apply_discount, 87.48f, R.id.checkout_remove_discount);

        // With stacking on, a code first goes to the backend's stack check, whose reply here
        // carries an error message.
        AppConfig.stackDiscountEnabled = true;
        answers.put("/validateStackDiscountCoupon", "{\"status\":\"success\",\"data\":{\"error_message\":\"SAVE10 cannot be combined\"}}");
        enter(checkout, R.id.checkout_discount_code, "SAVE10", R.id.checkout_apply_discount);
        waitFor(() -> "SAVE10 cannot be combined".equals(ShadowToast.getTextOfLatestToast()));
        // The check sends the app id and each line with its price in cents (25.00 as 2500),
        // product ID and quantity, plus the codes being tried.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/validateStackDiscountCoupon?appid=app-1")
                && r.contains("\"price\":2500,\"product_id\":\"p39000000001\",\"quantity\":2") && r.contains("\"coupons\":[\"SAVE10\"]")));
        // A refused stack check leaves the full total unchanged.
        totalBecomes(checkout, 97.20f);
    }

    @Test
    public void giftCardAppliesAndComesOffAndAWrongOneIsRefused() throws Exception {
        CheckoutActivity checkout = checkedOut(0);
        // The gift card comes off after tax: 97.20 - 25.00 = 72.20.
        applyThenRemove(checkout, R.id.checkout_gift_card, "GIFT25", R.id.checkout_apply_gift_card, 72.20f, R.id.checkout_remove_gift_card);
        enter(checkout, R.id.checkout_gift_card, "NOPE", R.id.checkout_apply_gift_card);
        // An unknown card is refused with a toast.
        waitFor(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void summaryGatewaysAndTheWebCheckoutPage() throws Exception {
        // Marking the Canvas Tote line with a campaign id is what makes paying send the analytics
        // event checked below.
        order.orderedItems.get(1).setCampaignId("c-7");
        // With gateway_base_url empty, the page URL is expected to be BASE_API_URL plus
        // gatewaypath plus "?orderid=" and order_id.
        answers.put("/paymentGateways", "{gateways:[{gatewayname:'Card',gatewaypath:'/pay/card',gatewaylogo:'" + AppConfig.BASE_API_URL
                + "/card.png',gateway_base_url:'',order_id:'77'}]}");
        CheckoutActivity checkout = checkedOut(0);
        ListView summary = checkout.findViewById(R.id.checkout_summary);
        // The summary lists one row per ordered line, in order.
        assertEquals(2, summary.getAdapter().getCount());
        assertEquals("Canvas Tote", ((TextView) summary.getAdapter().getView(1, null, summary).findViewById(R.id.item_name_textview)).getText().toString());

        ListView gateways = checkout.findViewById(R.id.checkout_gateways);
        waitFor(() -> gateways.getAdapter() != null);
        // Clicking the row's rel view opens the gateway page as a plain activity start.
        gateways.getAdapter().getView(0, null, gateways).findViewById(R.id.rel).performClick();
        Intent gatewayPage = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AppConfig.BASE_API_URL + "/pay/card?orderid=77", gatewayPage.getStringExtra("url"));

        checkout.findViewById(R.id.checkout_pay).performClick();
        // its line from a live sale: the live sale's analytics record that the checkout link was opened
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/v4/blynk/analytics/record?id=recordVideoUserEvents&appid=app-1 ")
                && r.contains("\"eventType\":\"checkout_link_clicked\"") && r.contains("\"campaign_id\":\"c-7\"")));
        // Paying opens BrowserActivity for a result, loaded with the order's checkout URL.
        Intent webCheckout = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(BrowserActivity.class.getName(), webCheckout.getComponent().getClassName());
        assertEquals(order.shopifyCheckoutURL, webCheckout.getStringExtra("url"));

        // back from the page without paying: there is no order to fetch or tag
        shadowOf(checkout).receiveResult(webCheckout, Activity.RESULT_CANCELED, null);
        // Lets pending work run before asserting that nothing happened.
        CartActivityTest.settle();
        // No order id is shown and no order is tagged when the page is left without paying.
        assertEquals("", ((TextView) checkout.findViewById(R.id.checkout_order_id)).getText().toString());
        assertFalse(requests.stream().anyMatch(r -> r.startsWith("/add_tags_to_order")));
    }
}
