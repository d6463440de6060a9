/*
 * Checks that earning loyalty points sends a request only when the program flag is on and a
 * customer is logged in, and that the request carries the expected query and a signed
 * Authorization header. tearDown clears the flag and the current customer, both of which are
 * static.
 */
package app.features;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.utils.AppUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Loyalty points for a rule, asked of the backend at AppConfig.BASE_API_URL (a MockWebServer). */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyRewardsTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    private final MockWebServer server = backend.server;

    @After
    public void tearDown() throws Exception {
        AppConfig.loyaltyProgramEnabled = false;
        Customer.currentUser = null;
    }

    @Test
    public void loyaltyEarnIsAskedOnlyForALoggedInCustomerWithTheProgramOn() throws Exception {
        AppConfig.loyaltyProgramEnabled = true;
        // Program on but no customer logged in, so no request is expected.
        LoyaltyRewards.earnRewardPoints("review");
        Customer customer = new Customer();
        customer.email = "ada@example.com";
        Customer.currentUser = customer;
        AppConfig.loyaltyProgramEnabled = false;
        // Customer present but program off, so again nothing is sent; the single 200 ms poll below
        // covers both calls.
        LoyaltyRewards.earnRewardPoints("review");
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        AppConfig.loyaltyProgramEnabled = true;
        server.enqueue(new MockResponse().setBody("{status:'success',points:50}"));
        LoyaltyRewards.earnRewardPoints("review");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The query carries the email, then the rule passed in, then the app id.
        assertEquals("/v4/rewardearnpoints?email=ada@example.com&rule_type=review&appid=app-1", request.getPath());
        // The header is the auth token over a digest of the full URL, base plus path, so any
        // change to the query also changes the expected header.
        assertEquals(AppUtils.buildAuthToken(AppUtils.digest(AppConfig.BASE_API_URL + request.getPath())), request.getHeader("Authorization"));
    }
}
