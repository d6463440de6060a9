/*
 * Exercises CheckoutMutations and CheckoutQueries companion calls against StorefrontStandIn, with
 * a fixed domain and token, a current customer and a two-line order set as the current order. Each
 * call answers asynchronously through a Result callback, whose latch the test thread waits on.
 * Most tests first create a checkout so the order gets a checkoutID, then drive discount,
 * attribute, gift card and shipping-rate calls and check error strings and totals. tearDown clears
 * each global that setUp wrote and resets StorefrontStandIn again.
 */
package com.qualaro.robin.kotlin.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.model.Address;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Order;
import app.model.Product;
import app.model.ProductItem;

import com.qualaro.robin.api.JsonCallback;
import com.shopify.storefront.StorefrontStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CheckoutMutationsTest {

    /** Waits for the one callback the SDK thread sends. */
    static class Result<T> implements JsonCallback<T> {
        /**
         * With a count of 1, the first onSuccess or onError releases await, and any later callback
         * only overwrites the fields.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        T data;
        String error;

        @Override public void onSuccess(T data) { this.data = data; latch.countDown(); }
        @Override public void onError(String error) { this.error = error; latch.countDown(); }

        Result<T> await() throws InterruptedException {
            // Fails after 10 s instead of hanging, and returns this so a field can be read
            // straight after the wait.
            assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private Order order;

    @Before
    public void setUp() {
        // Reset before and after each test, so no checkout or discount state carries over.
        StorefrontStandIn.reset();
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token";
        // Creates the current customer whose email the checkout calls can use.
        Customer.initCurrentUser();
        Customer.getCurrentUser().email = "jane@example.com";
        order = new Order();
        Address address = new Address();
        address.setFirstName("Jane");
        address.setLastName("Doe");
        address.setAddress1("1 Main St");
        address.setCity("Springfield");
        address.setCountry("United States");
        address.setZipcode("62701");
        order.shippingAddress = address;
        // Two lines: variant ...001 with quantity 2 and variant ...003 with quantity 1;
        // optionString carries the variant id.
        order.orderedItems = Arrays.asList(product("39000000001", 2), product("39000000003", 1));
        // Made current because some calls below are handed AppConfig.getCurrentOrder() and the
        // total is read back from it.
        AppConfig.setCurrentOrder(order);
    }

    @After
    public void tearDown() {
        AppConfig.SHOPIFY_DOMAIN = "";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "";
        AppConfig.setCurrentOrder(null);
        AppConfig.customDeliveryEnabled = false;
        Customer.currentUser = null;
        StorefrontStandIn.reset();
    }

    private static Product product(String variantId, int quantity) {
        Product product = new Product();
        product.optionString = variantId;
        product.quantity = quantity;
        return product;
    }

    private void createCheckout() throws InterruptedException {
        Result<Order> created = new Result<>();
        CheckoutMutations.Companion.createCheckout(order, created);
        // In assertNotNull(message, object) the error string is the failure message, so a failed
        // creation shows why.
        assertNotNull(created.await().error, created.data);
    }

    /** Runs one checkout call with a fresh callback and waits for its answer. */
    private static Result<Order> call(Consumer<Result<Order>> job) throws InterruptedException {
        Result<Order> result = new Result<>();
        job.accept(result);
        return result.await();
    }

    @Test
    public void applyDiscountCode_refusesCodesThatDoNotLowerTheTotal() throws Exception {
        createCheckout();

        Result<Order> noSaving = new Result<>();
        // "ZERO" is refused with a message about cart requirements, per this test's name because
        // it does not lower the total.
        CheckoutMutations.Companion.applyDiscountCode("ZERO", AppConfig.getCurrentOrder(), noSaving);
        assertEquals("Your cart does not meet the requirements for the Discount code", noSaving.await().error);

        Result<Order> unknown = new Result<>();
        CheckoutMutations.Companion.applyDiscountCode("NOPE", AppConfig.getCurrentOrder(), unknown);
        // An unknown code reports an empty error string rather than a message.
        assertEquals("", unknown.await().error);
        // Neither refused code changed the total of the created checkout.
        assertEquals(97.20f, AppConfig.getCurrentOrder().totalPrice, 0.001f);
    }

    @Test
    public void updateCheckoutAttributes_mapsErrors() throws Exception {
        createCheckout();
        String id = order.checkoutID;
        // Swapping in an unknown variant "999" makes the update fail with the mapped message.
        order.orderedItems = Collections.singletonList(product("999", 1));
        assertEquals("Error while updating Checkout with Address & Email",
                call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r)).error);
        // Pointing at another domain after creation turns the failure into "Connection lost".
        AppConfig.SHOPIFY_DOMAIN = "elsewhere.myshopify.com";
        assertEquals("Connection lost", call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r)).error);
    }

    @Test
    public void updateCheckoutAttributes_withoutAShippingAddressReportsAnError() throws Exception {
        createCheckout();
        String id = order.checkoutID;
        // Without a shipping address the call still ends in onError, which the test waits for,
        // rather than throwing.
        order.shippingAddress = null;
        assertNotNull(call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r)).error);
    }

    @Test
    public void removeDiscountCode_appliesTheReplacementCodeWithoutAPriceCheck() throws Exception {
        createCheckout();
        // Unlike applyDiscountCode, "ZERO" succeeds here and leaves the total at 97.20.
        Result<Order> zero = call(r -> CheckoutMutations.Companion.removeDiscountCode("ZERO", order, r));
        assertNotNull(zero.error, zero.data);
        assertEquals(97.20f, order.totalPrice, 0.001f);
        assertEquals("", call(r -> CheckoutMutations.Companion.removeDiscountCode("NOPE", order, r)).error);
    }

    @Test
    public void resetDiscounts_ofAnUnknownCheckoutIsRefused() throws Exception {
        createCheckout();
        // A checkout id that was never created is refused with "invalid_coupon".
        order.checkoutID = "Z2lkOi8vc2hvcGlmeS9DaGVja291dC85OTk=";
        assertEquals("invalid_coupon", call(r -> CheckoutMutations.Companion.resetDiscounts(order, r)).error);
    }

    @Test
    public void removeGiftCard_withoutACardIsRefused() throws Exception {
        createCheckout();
        // No gift card was applied to this checkout, so removing one is refused with
        // "invalid_coupon".
        assertEquals("invalid_coupon", call(r -> CheckoutMutations.Companion.removeGiftCard(order, r)).error);
    }

    @Test
    public void fetchShippingRates_ofAnUnknownCheckoutFails() throws Exception {
        createCheckout();
        Result<List<ProductItem>> unknown = new Result<>();
        // The same Result helper is used with a list type; any error from an id that was never
        // created is accepted.
        CheckoutQueries.Companion.fetchShippingRates("Z2lkOi8vc2hvcGlmeS9DaGVja291dC85OTk=", unknown);
        assertNotNull(unknown.await().error);
    }

    @Test
    public void toVariantId_encodesPlainIdsAndKeepsGids() {
        String gid = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0VmFyaWFudC8xMjM=";
        // A plain numeric id is turned into the encoded form, and an already-encoded id is passed
        // through unchanged, so calling toVariantId twice gives the same value.
        assertEquals(gid, CheckoutMutations.Companion.toVariantId("123"));
        assertEquals(gid, CheckoutMutations.Companion.toVariantId(gid));
    }
}
