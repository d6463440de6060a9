package app.lock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.model.AppConfig2;
import app.model.Customer;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.ui.passwordlock.activity.PasswordLockActivityKt;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PasswordLockManager manager = new PasswordLockManager();

    @After
    public void tearDown() {
        AppConfig2.lockedRoutes = null;
        Customer.currentUser = null;
    }

    private static boolean tryPassword(PasswordLockActivityKt screen, String password) {
        ((EditText) screen.findViewById(R.id.password_lock_input)).setText(password);
        screen.findViewById(R.id.password_lock_button).performClick();
        return screen.isFinishing();
    }

    @Test
    public void passwordRouteOpensOnlyAfterItsKeyIsEnteredOnTheLockScreen() throws Exception {
        AppConfig2.lockedRoutes = new JSONArray("[{key_type:'password',route:'collection',key_values:'secret,vip'}]");
        LockRule rule = manager.getLockRule(activity, "collection");
        assertTrue(rule.isLocked());
        assertFalse(rule.isEnabled());

        manager.openPasswordLock(activity, "home", "summer-sale", "collection", "Members only", "secret,vip", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordLockActivityKt.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PasswordLockActivityKt screen = Robolectric.buildActivity(PasswordLockActivityKt.class, started).setup().get();
        assertEquals("Members only", ((TextView) screen.findViewById(R.id.password_lock_title)).getText().toString());

        assertFalse(tryPassword(screen, "guess"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.password_lock_error).getVisibility());
        assertTrue(manager.getLockRule(activity, "collection").isLocked());

        assertTrue(tryPassword(screen, "vip"));
        assertEquals(Arrays.asList("secret,vip-collection"), PasswordLockManager.loadLockKeys(activity));
        rule = manager.getLockRule(activity, "collection");
        assertFalse(rule.isLocked());
        assertTrue(rule.isEnabled());
        assertTrue("other routes stay open", manager.getLockRule(activity, "cart").isEnabled());
    }

    @Test
    public void customerTagRouteNeedsALoggedInCustomerWithAMatchingTag() throws Exception {
        AppConfig2.lockedRoutes = new JSONArray("[{key_type:'customer_tag',route:'wholesale',key_values:'trade,vip',"
                + "login_text:'Log in to see prices',access_denied_text:'Trade customers only'}]");
        LockRule rule = manager.getLockRule(activity, "wholesale");
        assertFalse(rule.isEnabled());
        assertFalse(rule.isLoggedIn());

        Customer customer = new Customer();
        customer.tags.add("retail");
        Customer.currentUser = customer;
        rule = manager.getLockRule(activity, "wholesale");
        assertFalse(rule.isEnabled());
        assertFalse(rule.isTagMatched());
        assertEquals("Trade customers only", rule.getAccessDeniedText());

        customer.tags.add("vip");
        rule = manager.getLockRule(activity, "wholesale");
        assertTrue(rule.isEnabled());
        assertTrue(rule.isTagMatched());
    }
}
