package com.qualaro.robin.kotlin.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.Address;
import app.model.AppConfig;
import app.model.AppConfig2;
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
        final CountDownLatch latch = new CountDownLatch(1);
        T data;
        String error;

        @Override public void onSuccess(T data) { this.data = data; latch.countDown(); }
        @Override public void onError(String error) { this.error = error; latch.countDown(); }

        Result<T> await() throws InterruptedException {
            assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private Order order;

    @Before
    public void setUp() {
        StorefrontStandIn.reset();
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token";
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
        order.orderedItems = Arrays.asList(product("39000000001", 2), product("39000000003", 1));
        AppConfig2.setCurrentOrder(order);
    }

    @After
    public void tearDown() {
        AppConfig.SHOPIFY_DOMAIN = "";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "";
        AppConfig2.setCurrentOrder(null);
        AppConfig2.customDeliveryEnabled = false;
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
        assertNotNull(created.await().error, created.data);
    }

    /** Runs one checkout call with a fresh callback and waits for its answer. */
    private static Result<Order> call(Consumer<Result<Order>> job) throws InterruptedException {
        Result<Order> result = new Result<>();
        job.accept(result);
        return result.await();
    }

    @Test
    public void createCheckout_storesCheckoutAndTotalsInCurrentOrder() throws Exception {
        createCheckout();

        Order current = AppConfig2.getCurrentOrder();
        assertTrue(current.shopifyCheckoutURL.length() > 0);
        assertEquals(97.20f, current.totalPrice, 0.001f); // 2 x 25.00 + 40.00 + 8% tax
        assertEquals(7.20f, current.tax, 0.001f);
    }

    @Test
    public void applyDiscountCode_acceptsOnlyCodesThatLowerTheTotal() throws Exception {
        createCheckout();

        Result<Order> accepted = new Result<>();
        CheckoutMutations.Companion.applyDiscountCode("SAVE10", AppConfig2.getCurrentOrder(), accepted);
        assertNotNull(accepted.await().error, accepted.data);
        assertEquals(87.48f, AppConfig2.getCurrentOrder().totalPrice, 0.001f);

        Result<Order> noSaving = new Result<>();
        CheckoutMutations.Companion.applyDiscountCode("ZERO", AppConfig2.getCurrentOrder(), noSaving);
        assertEquals("Your cart does not meet the requirements for the Discount code", noSaving.await().error);

        Result<Order> unknown = new Result<>();
        CheckoutMutations.Companion.applyDiscountCode("NOPE", AppConfig2.getCurrentOrder(), unknown);
        assertEquals("", unknown.await().error);
        assertEquals(87.48f, AppConfig2.getCurrentOrder().totalPrice, 0.001f);
    }

    @Test
    public void applyGiftCards_takesTheUsedAmountOffTheTotal() throws Exception {
        createCheckout();

        Result<Order> applied = new Result<>();
        CheckoutMutations.Companion.applyGiftCards(Collections.singletonList("GIFT25"), AppConfig2.getCurrentOrder(), applied);
        assertNotNull(applied.await().error, applied.data);
        assertEquals(72.20f, AppConfig2.getCurrentOrder().totalPrice, 0.001f);
        assertTrue(AppConfig2.getCurrentOrder().appliedGiftCardID.length() > 0);
    }

    @Test
    public void updateShippingRate_storesRatesAndNewTotal() throws Exception {
        createCheckout();
        ProductItem express = new ProductItem();

        Result<Order> updated = new Result<>();
        CheckoutMutations.Companion.updateShippingRate(AppConfig2.getCurrentOrder().checkoutID,
                Collections.singletonList(express), "express", updated);
        assertNotNull(updated.await().error, updated.data);
        assertEquals(Collections.singletonList(express), AppConfig2.getCurrentOrder().shippingRates);
        assertEquals(112.20f, AppConfig2.getCurrentOrder().totalPrice, 0.001f);
    }

    @Test
    public void updateCheckoutAttributes_replacesLinesAndMapsErrors() throws Exception {
        createCheckout();
        String id = order.checkoutID;
        order.orderedItems = Collections.singletonList(product("39000000003", 2));
        Result<Order> updated = call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r));
        assertNotNull(updated.error, updated.data);
        assertEquals(86.40f, order.totalPrice, 0.001f);

        order.orderedItems = Collections.singletonList(product("999", 1));
        assertEquals("Error while updating Checkout with Address & Email",
                call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r)).error);
        AppConfig.SHOPIFY_DOMAIN = "elsewhere.myshopify.com";
        assertEquals("Connection lost", call(r -> CheckoutMutations.Companion.updateCheckoutAttributes(order, id, r)).error);
    }

    @Test
    public void removeDiscountCode_appliesTheReplacementCodeWithoutAPriceCheck() throws Exception {
        createCheckout();
        Result<Order> zero = call(r -> CheckoutMutations.Companion.removeDiscountCode("ZERO", order, r));
        assertNotNull(zero.error, zero.data);
        assertEquals(97.20f, order.totalPrice, 0.001f);
        assertEquals("", call(r -> CheckoutMutations.Companion.removeDiscountCode("NOPE", order, r)).error);
    }

    @Test
    public void resetDiscounts_restoresTheFullTotal() throws Exception {
        createCheckout();
        call(r -> CheckoutMutations.Companion.applyDiscountCode("SAVE10", order, r));
        Result<Order> reset = call(r -> CheckoutMutations.Companion.resetDiscounts(order, r));
        assertNotNull(reset.error, reset.data);
        assertEquals(97.20f, order.totalPrice, 0.001f);

        order.checkoutID = "Z2lkOi8vc2hvcGlmeS9DaGVja291dC85OTk=";
        assertEquals("invalid_coupon", call(r -> CheckoutMutations.Companion.resetDiscounts(order, r)).error);
    }

    @Test
    public void removeGiftCard_putsTheUsedAmountBack() throws Exception {
        createCheckout();
        call(r -> CheckoutMutations.Companion.applyGiftCards(Collections.singletonList("GIFT25"), order, r));
        Result<Order> removed = call(r -> CheckoutMutations.Companion.removeGiftCard(order, r));
        assertNotNull(removed.error, removed.data);
        assertEquals(97.20f, order.totalPrice, 0.001f);
        assertEquals("invalid_coupon", call(r -> CheckoutMutations.Companion.removeGiftCard(order, r)).error);
    }

    @Test
    public void fetchShippingRates_listsTheCheckoutsRates() throws Exception {
        createCheckout();
        Result<List<ProductItem>> rates = new Result<>(), unknown = new Result<>();
        CheckoutQueries.Companion.fetchShippingRates(order.checkoutID, rates);
        assertEquals(2, rates.await().data.size());
        assertEquals("express", rates.data.get(1).handle);
        assertEquals(15f, rates.data.get(1).price, 0.001f);
        CheckoutQueries.Companion.fetchShippingRates("Z2lkOi8vc2hvcGlmeS9DaGVja291dC85OTk=", unknown);
        assertNotNull(unknown.await().error);
    }

    @Test
    public void fetchOrderId_reportsACheckoutWithoutOrder() throws Exception {
        createCheckout();
        Result<String> open = new Result<>();
        CheckoutQueries.Companion.fetchOrderId(order.checkoutID, open);
        assertEquals("generic", open.await().error);
    }

    @Test
    public void toVariantId_encodesPlainIdsAndKeepsGids() {
        String gid = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0VmFyaWFudC8xMjM=";
        assertEquals(gid, CheckoutMutations.Companion.toVariantId("123"));
        assertEquals(gid, CheckoutMutations.Companion.toVariantId(gid));
    }
}
