/*
 * Signs a customer in through ShopifyApi.AddressApi before each test, then checks that
 * CustomerAddressManager.updateName with an expired access token is refused and leaves the stored
 * name unchanged. It reuses CheckoutMutationsTest.Result to wait for the single callback, and
 * tearDown clears the domain, token and customer and resets StorefrontStandIn.
 */
package com.qualaro.robin.kotlin.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.kotlin.data.network.ShopifyApi;
import com.shopify.storefront.StorefrontStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CustomerAddressManagerTest {

    @Before
    public void setUp() throws Exception {
        StorefrontStandIn.reset();
        AppConfig.SHOPIFY_DOMAIN = "jayleighs.myshopify.com";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "standin-storefront-token";
        CountDownLatch signedIn = new CountDownLatch(1);
        // Kotlin lambdas called from Java must return Unit.INSTANCE; the error callback ignores
        // its argument, so a failed login shows up as the latch timing out at the assertion below.
        ShopifyApi.AddressApi.INSTANCE.login("jane@example.com", "secret123",
                customer -> { signedIn.countDown(); return Unit.INSTANCE; },
                error -> Unit.INSTANCE);
        assertTrue(signedIn.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        AppConfig.SHOPIFY_DOMAIN = "";
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "";
        Customer.currentUser = null;
        StorefrontStandIn.reset();
    }

    @Test
    public void updateName_withAnExpiredTokenIsRefused() throws Exception {
        // The token is replaced after sign-in, so only the update sees the expired value.
        Customer.getCurrentUser().accessToken = "expired";
        CheckoutMutationsTest.Result<Boolean> refused = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.updateName("Jo", "Smith", refused);
        assertEquals("Invalid customer access token", refused.await().error);
        // The name is still the one set at sign-in, so a refused update must not change the local
        // customer.
        assertEquals("Jane Doe", Customer.getCurrentUser().name);
    }
}
