/*
 * Checks the wishlist calls. Nothing is sent for a guest, add and remove send signed paths with
 * the customer's email and report success or failure from the server's status field, fetch turns
 * the returned list into products plus a share URL, and an email containing "+" is
 * percent-encoded. Callbacks append to a shared list, and the tests wait on its size because
 * responses arrive asynchronously. tearDown clears the logged-in customer.
 */
package app.features;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.qualaro.utils.AppUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Growave wishlist calls against a MockWebServer at AppConfig.BASE_API_URL. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {
    /**
     * Records callback outcomes in arrival order; the expected strings below compare against its
     * toString.
     */
    private final List<String> calls = new ArrayList<>();
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    private final MockWebServer server = backend.server;

    /**
     * One callback serves both add and remove, so their outcomes land in the same list in call
     * order.
     */
    private final Wishlist.WishlistCallback toggled = new Wishlist.WishlistCallback() {
        @Override public void success() { calls.add("success"); }

        @Override public void failure() { calls.add("failure"); }
    };

    @After
    public void tearDown() throws Exception {
        Customer.currentUser = null;
    }

    private static void logIn() {
        Customer customer = new Customer();
        customer.email = "ada@example.com";
        Customer.currentUser = customer;
    }

    @Test
    public void wishlistToggleIsSignedAndReportsTheServersStatus() throws Exception {
        // No customer is logged in yet, so the add must send nothing; the 200 ms wait limits how
        // long the test looks for a stray request.
        Wishlist.addToWishlist("p1", "v1", toggled);
        assertNull("a guest sends nothing", server.takeRequest(200, TimeUnit.MILLISECONDS));

        logIn();
        server.enqueue(new MockResponse().setBody("{status:'success'}"));
        Wishlist.addToWishlist("p1", "v1", toggled);
        // Waiting for the callback before taking the request ensures the response has been
        // handled.
        waitFor(() -> calls.size() == 1);
        RecordedRequest add = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v4/wishlist/addproducttowishlist?email=ada@example.com&product_id=p1&variant_id=v1&appid=app-1", add.getPath());
        // The token is built over a digest of the base URL plus the whole path, query included.
        assertEquals(AppUtils.buildAuthToken(AppUtils.digest(AppConfig.BASE_API_URL + add.getPath())), add.getHeader("Authorization"));

        server.enqueue(new MockResponse().setBody("{status:'failure'}"));
        // A null variant id leaves variant_id out of the query entirely, as the expected path
        // shows.
        Wishlist.removeFromWishlist("p1", null, toggled);
        waitFor(() -> calls.size() == 2);
        assertEquals("/v4/wishlist/removeproductfromwishlist?email=ada@example.com&product_id=p1&appid=app-1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The "failure" status is reported through failure(), so the list reads success then
        // failure.
        assertEquals("[success, failure]", calls.toString());
    }

    @Test
    public void wishlistFetchGivesProductsAndShareUrlOrFails() throws Exception {
        logIn();
        Wishlist.WishlistFetchCallback fetched = new Wishlist.WishlistFetchCallback() {
            @Override public void onLoaded(ArrayList<Product> wishlist, String shareUrl) {
                calls.add(wishlist.get(0).getName() + "/" + wishlist.get(0).getOptionString() + " " + wishlist.size() + " " + shareUrl);
            }

            @Override public void onFetchFailed() { calls.add("failed"); }
        };
        // Only the first item has variant_id, and it shows up as that product's option string v9;
        // share_url is passed as the callback's second argument.
        server.enqueue(new MockResponse().setBody("{status:'success',share_url:'https://s/w1',data:[{productId:'p1',title:'Hat',image:'i',handle:'hat',variant_id:'v9'},{productId:'p2',title:'Cap'}]}"));
        Wishlist.fetchWishlist(fetched);
        waitFor(() -> calls.size() == 1);
        assertEquals("/v4/wishlist/getwishlist?email=ada@example.com&appid=app-1", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        server.enqueue(new MockResponse().setBody("{status:'error'}"));
        Wishlist.fetchWishlist(fetched);
        waitFor(() -> calls.size() == 2);
        assertEquals("[Hat/v9 2 https://s/w1, failed]", calls.toString());
    }

    @Test
    public void anEmailWithAPlusSignReachesTheServerIntact() throws Exception {
        logIn();
        Customer.currentUser.email = "ada+shop@example.com";
        server.enqueue(new MockResponse().setBody("{status:'success'}"));
        Wishlist.addToWishlist("p1", null, toggled);
        waitFor(() -> calls.size() == 1);
        // The plus sign goes out as %2B, since a raw "+" in a query string is commonly read as a
        // space; the "@" is left as is.
        assertEquals("/v4/wishlist/addproducttowishlist?email=ada%2Bshop@example.com&product_id=p1&appid=app-1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
