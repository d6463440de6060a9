/*
 * Checks that the rewards page opens only when the reward flag is on, and that it then starts
 * HTMLActivity with a URL filled in from the configured template and with scripts taken from the
 * addon config. loadRewardConfig reads the reward block from AppConfig.addonConfigJson, so it runs
 * after that JSON and APP_ID are set. tearDown resets those statics, the flag and the current
 * customer.
 */
package app.features;

import android.app.Activity;
import android.content.Intent;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewards page of the store's loyalty tool, opened in HTMLActivity with the customer filled in. */
@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    @After
    public void tearDown() {
        AppConfig.addonConfigJson = null;
        AppConfig.loyaltyRewardEnabled = false;
        AppConfig.APP_ID = null;
        Customer.currentUser = null;
    }

    @Test
    public void rewardPageOpensTheToolsPageForTheCustomerOnlyWhenEnabled() throws Exception {
        AppConfig.addonConfigJson = new JSONObject("{reward:{tool:'marsello',android_key:'k',url:'https://rewards.example/{{APPID}}/{{DEVICE}}/',"
                + "css:'.x{color:red}',js:'init();',post_inject_js:'done();'}}");
        AppConfig.APP_ID = "app-1";
        // Loaded once here; the second showRewardPage call below uses the same loaded config after
        // the flag changes, with no reload.
        RewardManager.loadRewardConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardManager.showRewardPage(activity);
        // The config is loaded, but with loyaltyRewardEnabled false nothing is started.
        assertNull("rewards switched off", shadowOf(activity).getNextStartedActivity());

        AppConfig.loyaltyRewardEnabled = true;
        Customer customer = new Customer();
        customer.id = "gid://shopify/Customer/42";
        customer.email = "ada@example.com";
        Customer.currentUser = customer;
        RewardManager.showRewardPage(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), page.getComponent().getClassName());
        // {{APPID}} becomes app-1, {{DEVICE}} becomes "android", and the formatted customer id is
        // appended after the template's trailing slash.
        assertEquals("https://rewards.example/app-1/android/" + AppUtils.formatCustomerId(customer.id), page.getStringExtra("url"));
        // The after-load script begins with the configured js and goes on to a style snippet that
        // holds the configured css.
        assertTrue(page.getStringExtra("after_load_js").startsWith("init(); var style"));
        assertTrue(page.getStringExtra("after_load_js").contains(".x{color:red}"));
        // post_inject_js is passed through unchanged as after_inject_js.
        assertEquals("done();", page.getStringExtra("after_inject_js"));
        assertTrue(page.getBooleanExtra("reward_page_flag", false));
    }
}
