/*
 * Checks model behaviour through static entry points on Customer, StoreCredit, Product and Order,
 * each test building its input from inline JSON or plain field assignments. Customer keeps the
 * session in the static currentUser, and AppConfig holds global flags, so tearDown resets both
 * after every test to keep one test's state from leaking into the next under the Robolectric
 * runner. The hidden-product test relies on call order: it links the same option value twice, then
 * another value for that option, and only then turns the config flag on before summing prices.
 */
package app.model;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs of the app's models: the customer session, store-credit history, linked hidden products and order totals. */
@RunWith(RobolectricTestRunner.class)
public class ModelJobsTest {

    /**
     * Runs after each test. The statics cleared here are the shared state these tests touch,
     * including customProductOptionsEnabled, which the hidden-product test turns on.
     */
    @After
    public void tearDown() {
        Customer.currentUser = null;
        AppConfig.flitsEnabled = false;
        AppConfig.rewardifyFlagEnabled = false;
        AppConfig.customProductOptionsEnabled = false;
    }

    @Test
    public void customerSessionFromLoginWithFirstAddressAsDefault() throws Exception {
        // The JSON uses unquoted keys and single-quoted strings, which org.json's lenient
        // tokenizer accepts. The second address has blank address2, phone and state, so parsing
        // has to cope with empty strings.
        Customer.initCurrentUserForLogin(new JSONObject("{email:'ada@example.com',first_name:'Ada',last_name:'Lovelace',user_id:'u1',address:["
                + "{address1:'1 Main St',address_id:'a1',city:'London',country:'UK',zip:'N1',state:'LDN'},"
                + "{address1:'2 High St',address2:'',address_id:'a2',phone:'',city:'Leeds',country:'UK',zip:'L2',state:''}]}"));
        Customer customer = Customer.getCurrentUser();
        // name joins first_name and last_name with one space: 'Ada' and 'Lovelace' give 'Ada
        // Lovelace'.
        assertEquals("Ada Lovelace", customer.name);
        assertEquals("u1", customer.id);
        assertEquals(2, customer.addressList.size());
        // The default address is the first one in the array (London, N1), not the second, and it
        // carries the customer's first name although the address JSON has no name field.
        assertEquals("London", customer.defaultAddress.getCity());
        assertEquals("N1", customer.defaultAddress.getZipcode());
        assertEquals("Ada", customer.defaultAddress.getFirstName());

        Customer registered = new Customer();
        // Registering with only a user_id replaces the current user, so getCurrentUser now reports
        // u2 instead of u1.
        Customer.initCurrentUserForRegister(new JSONObject("{user_id:'u2'}"), registered);
        assertEquals("u2", Customer.getCurrentUser().id);
        Customer.logoutUser();
        assertNull(Customer.getCurrentUser());
    }

    @Test
    public void storeCreditHistoryWithoutAProviderIsEmpty() throws Exception {
        JSONObject history = new JSONObject("{history:[{customer_id:'c1',credits:'10',used_credits:'2',credit_from:'refund',expiry_date:'2030-01-01',"
                + "created_at:'a',updated_at:'b',deleted_at:'',comment:'Thanks',code:'GIFT5',amount:'5.00',shopifyId:'d9'}]}");
        // Even a fully populated history entry yields an empty list here, where, as the test name
        // states, no store-credit provider is configured.
        assertEquals(0, StoreCredit.parseHistoryList(history).size());
    }

    @Test
    public void hiddenProductsAreLinkedOncePerOptionAndAddTheirPrice() throws Exception {
        // An object flagged no_hidden_product yields null rather than a product.
        assertNull(Product.fetchHiddenProduct(new JSONObject("{no_hidden_product:true}")));
        Product engraving = Product.fetchHiddenProduct(new JSONObject("{product_name:'Engraving',product_id:'h1',product_handle:'engraving',"
                + "variant_id:'hv1',variant_title:'Gold',price:4.5,image_url:''}"));
        // A hidden product gets a fixed available quantity of 999 and is marked with
        // vjr_hidden_product in its custom attributes.
        assertEquals(999, (int) engraving.availableQuantity);
        assertTrue(engraving.customAttributes.getBoolean("vjr_hidden_product"));
        Product giftWrap = Product.fetchHiddenProduct(new JSONObject("{product_name:'Wrap',product_id:'h2',product_handle:'wrap',"
                + "variant_id:'hv2',variant_title:'Red',price:2,image_url:''}"));

        ProductOption option = new ProductOption();
        option.setName("Extras");
        ProductOptionValue gold = new ProductOptionValue();
        gold.setHiddenProduct(engraving);
        ProductOptionValue red = new ProductOptionValue();
        red.setHiddenProduct(giftWrap);
        Product ring = new Product();
        ring.setCustomAttributesForHiddenProducts(gold, option, false);
        // Repeating the identical link must not add a second entry.
        ring.setCustomAttributesForHiddenProducts(gold, option, false);
        assertEquals(1, ring.customAttributes.getJSONArray("vjr_hidden_products").length());
        // A different value for the same option replaces the earlier entry instead of being
        // appended, so the list still holds one item, now h2.
        ring.setCustomAttributesForHiddenProducts(red, option, false);
        assertEquals("the option's value is replaced", "h2",
                ring.customAttributes.getJSONArray("vjr_hidden_products").getJSONObject(0).getString("product_id"));
        // With custom product options on and true passed, the gold value is linked again. The
        // total 4.5 + 2 = 6.5 shows that the h2 entry is kept alongside h1 this time.
        AppConfig.customProductOptionsEnabled = true;
        ring.setCustomAttributesForHiddenProducts(gold, option, true);
        assertEquals(6.5f, ring.fetchPriceForLinkedHiddenProducts(), 0.001f);
    }

    @Test
    public void orderTotalsSumPriceTimesQuantityAndKeepOneRandomId() {
        Product a = new Product();
        a.sellingPrice = 2.5f;
        a.quantity = 4;
        Product b = new Product();
        b.sellingPrice = 10f;
        b.quantity = 1;
        Order order = new Order();
        order.orderedItems = Arrays.asList(a, b);
        order.calculateCartTotal();
        // cartTotal is the sum of sellingPrice times quantity: 2.5 × 4 + 10 × 1 = 20.
        assertEquals(20f, order.cartTotal, 0.001f);
        order.generateRandomOrderID();
        String id = order.randomOrderID;
        int value = Integer.parseInt(id);
        assertTrue(value >= 1000 && value <= 20000);
        // A second call keeps the id already generated, so an order's id stays stable once it is
        // set.
        order.generateRandomOrderID();
        assertEquals(id, order.randomOrderID);
    }
}
