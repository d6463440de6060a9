package com.qualaro.robin.kotlin.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.Address;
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
    public void createThenDeleteAddress() throws Exception {
        Address address = new Address();
        address.setFirstName("Jane");
        address.setLastName("Doe");
        address.setAddress1("9 Elm Rd");
        address.setAddress2("");
        address.setCity("Chicago");
        address.setState("Illinois");
        address.setCountry("United States");
        address.setZipcode("60601");
        address.setPhone("3125550100");
        address.setCompany("");

        CheckoutMutationsTest.Result<Address> created = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.createAddress(address, created);
        assertNotNull(created.await().error, created.data);
        assertEquals("9 Elm Rd", created.data.getAddress1());
        assertEquals("US", created.data.getCountryCode());
        assertTrue(created.data.getAddressID().length() > 0);

        created.data.setCity("Evanston");
        CheckoutMutationsTest.Result<Address> updated = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.updateAddress(created.data, updated);
        assertEquals("Evanston", updated.await().data.getCity());

        CheckoutMutationsTest.Result<String> deleted = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.deleteAddress(created.data.getAddressID(), deleted);
        assertEquals(created.data.getAddressID(), deleted.await().data);

        CheckoutMutationsTest.Result<String> again = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.deleteAddress(created.data.getAddressID(), again);
        assertNull(again.await().data);
        assertNotNull(again.error);
    }

    @Test
    public void updateName_renamesTheSignedInCustomer() throws Exception {
        CheckoutMutationsTest.Result<Boolean> renamed = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.updateName("Janet", "Smith", renamed);
        assertEquals(Boolean.TRUE, renamed.await().data);
        assertEquals("Janet Smith", Customer.getCurrentUser().name);

        Customer.getCurrentUser().accessToken = "expired";
        CheckoutMutationsTest.Result<Boolean> refused = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.updateName("Jo", "Smith", refused);
        assertEquals("Invalid customer access token", refused.await().error);
        assertEquals("Janet Smith", Customer.getCurrentUser().name);
    }

    @Test
    public void syncPhone_savesTheFirstAddressPhoneWithItsDialCode() throws Exception {
        Address address = new Address();
        address.setPhone(" 2175550100 ");
        address.setCountryCode("US");
        Customer.getCurrentUser().addressList.add(address);
        CustomerAddressManager.Companion.syncPhone();

        CountDownLatch signedIn = new CountDownLatch(1);
        ShopifyApi.INSTANCE.login("jane@example.com", "secret123",
                customer -> { signedIn.countDown(); return Unit.INSTANCE; }, error -> Unit.INSTANCE);
        assertTrue(signedIn.await(10, TimeUnit.SECONDS));
        assertEquals("+12175550100", Customer.getCurrentUser().phoneNumber);
    }

    @Test
    public void recoverPassword_knowsOnlyTheShopsCustomers() throws Exception {
        CheckoutMutationsTest.Result<Boolean> sent = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.recoverPassword("jane@example.com", sent);
        assertEquals(Boolean.TRUE, sent.await().data);

        CheckoutMutationsTest.Result<Boolean> unknown = new CheckoutMutationsTest.Result<>();
        CustomerAddressManager.Companion.recoverPassword("nobody@example.com", unknown);
        assertEquals("Password reset Failed", unknown.await().error);
    }
}
