/*
 * Checks how PasswordLockManager evaluates a route locked by customer tag in
 * AppConfig.lockedRoutes. A guest is neither logged in nor let in; a customer with no listed tag
 * gets the access-denied text; a customer with any tag from the comma-separated key_values is let
 * in. A second case shows the route still reports not enabled when the list starts with an entry
 * that has only a route. tearDown clears the locked routes and the current customer, both static.
 */
package app.lock;

import android.app.Activity;

import app.model.AppConfig;
import app.model.Customer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockManagerTest {
    /**
     * Built per test instance, so each test gets its own activity and manager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PasswordLockManager manager = new PasswordLockManager();

    @After
    public void tearDown() {
        AppConfig.lockedRoutes = null;
        Customer.currentUser = null;
    }

    @Test
    public void customerTagRouteNeedsALoggedInCustomerWithAMatchingTag() throws Exception {
        AppConfig.lockedRoutes = new JSONArray("[{key_type:'customer_tag',route:'wholesale',key_values:'trade,vip',"
                + "login_text:'Log in to see prices',access_denied_text:'Trade customers only'}]");
        LockRule rule = manager.getLockRule(activity, "wholesale");
        // isEnabled turns true here only once access is granted, and a guest is not granted it.
        assertFalse(rule.isEnabled());
        assertFalse(rule.isLoggedIn());

        Customer customer = new Customer();
        // "retail" is not among trade and vip, so the tag check fails.
        customer.tags.add("retail");
        Customer.currentUser = customer;
        rule = manager.getLockRule(activity, "wholesale");
        assertFalse(rule.isEnabled());
        assertFalse(rule.isTagMatched());
        assertEquals("Trade customers only", rule.getAccessDeniedText());

        // Adding vip to the same customer object is enough, since the next getLockRule call reads
        // the current tags.
        customer.tags.add("vip");
        rule = manager.getLockRule(activity, "wholesale");
        assertTrue(rule.isEnabled());
        assertTrue(rule.isTagMatched());
    }

    @Test
    public void anEntryWithoutAKeyTypeLeavesTheTaggedRouteLocked() throws Exception {
        AppConfig.lockedRoutes = new JSONArray("[{route:'wholesale'},{key_type:'customer_tag',route:'wholesale',key_values:'trade'}]");
        // No customer is logged in in this test.
        assertFalse(manager.getLockRule(activity, "wholesale").isEnabled());
    }
}
