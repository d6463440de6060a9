/*
 * Drives the real product screen against a mock server to check the subscription widget. It covers
 * the plan request and the spinners it fills, the subscription attributes stored with a cart line,
 * and a prepaid checkout that posts a form to a browser screen instead of adding to the cart. One
 * dispatcher answers every request by path prefix with product JSON, the current plan text, a
 * checkout body format, or a token for anything else, and it records each request in arrival
 * order. setUp points the API and store base URLs at the server and turns the feature on; tearDown
 * restores the saved URLs and platform, switches the feature off and clears the cart tables.
 */
package app.features;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.HttpsRule;
import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bold subscriptions on the product screen: plan load, cart-line attributes, direct and cart checkout. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionWidgetTest {
    /**
     * One product, id 101, with a single variant 1001 priced 10.00 and stock 5.
     */
    private static final String PRODUCT = "{\"product\":{\"id\":101,\"title\":\"Linen Tee\",\"handle\":\"linen-tee\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\",\"options\":[{\"name\":\"Title\",\"values\":[\"Default\"]}],"
            + "\"variants\":[{\"id\":1001,\"title\":\"Default\",\"price\":\"10.00\",\"inventory_quantity\":5}],\"images\":[{\"id\":1,\"src\":\"http://img/1.jpg\",\"variant_ids\":[]}]}}";
    /**
     * The plan offers the lengths "ongoing" and "3", one prepaid length 3 at 10% off with id p3,
     * one frequency type "Month" with id 3, a 20% subscription discount, the token "tok" and group
     * g7; the assertions below trace back to these values.
     */
    private static final String PLAN = "{\"status\":\"success\",\"data\":{\"limited_subscription\":{\"lengths\":[\"ongoing\",\"3\"]},"
            + "\"prepaid\":{\"lengths\":[{\"length\":\"3\",\"discount\":10,\"id\":\"p3\"}],\"enable_is_gift\":true},\"frequency_type\":[{\"frequency_type_translation\":\"Month\",\"frequency_type_id\":\"3\"}],"
            + "\"discount_percentage\":20,\"subscription_only\":false,\"csrf_token\":\"tok\",\"shop_url\":\"jayleighs.myshopify.com\",\"frequency_num\":\"1\",\"group_id\":\"g7\",\"fixed_interval\":true,\"recurring_mode\":{\"single_product\":false}}}";
    private final MockWebServer server = new MockWebServer();
    @Rule
    public final HttpsRule https = new HttpsRule();
    /**
     * A copy-on-write list, because the dispatcher adds from the server's thread while the test
     * thread reads.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * The dispatcher reads this field on every plan request, so a test can change it and reopen
     * the screen to get a different plan.
     */
    private String plan = PLAN;
    /**
     * Saved in setUp so that tearDown can restore the values other tests rely on.
     */
    private String oldUrl, oldStoreUrl, oldPlatform;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                return new MockResponse().setBody(path.startsWith("/v2/product") ? PRODUCT : path.startsWith("/get_recurring_order_info") ? plan
                        : path.startsWith("/getRecurringOrderBodyFormat") ? "{\"status\":\"success\",\"url\":\"https://recurringcheckout.com/cart\",\"body\":\"cart=1\"}" : "{\"token\":\"c1\"}");
            }
        });
        https.serve(server); // the web cart is always fetched over https
        oldUrl = AppConfig.BASE_API_URL;
        oldStoreUrl = AppConfig.STORE_URL;
        oldPlatform = AppConfig.STORE_PLATFORM;
        // API and store requests both go to this one server, which is why a single dispatcher
        // serves product, plan and checkout paths.
        AppConfig.BASE_API_URL = AppConfig.STORE_URL = server.url("/").toString().replaceAll("/$", "");
        AppConfig.STORE_PLATFORM = "Shopify";
        AppConfig.ACCENT_COLOR = "#DB2777";
        AppConfig.BUY_BUTTON_COLOR = "#000000";
        AppConfig.boldSubscriptionEnabled = true;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        AppConfig.STORE_URL = oldStoreUrl;
        AppConfig.STORE_PLATFORM = oldPlatform;
        AppConfig.boldSubscriptionEnabled = false;
        // Removes cart rows written by add-to-cart, so the empty-cart check in a later test starts
        // clean.
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    /**
     * Runs up to 500 rounds, each laying out the window at 1080 wide, running queued main-looper
     * work and sleeping 10 ms for server replies, which gives roughly 5 seconds; the final
     * assertTrue turns a timeout into a failure.
     */
    private static void waitFor(ProductDetailsActivity activity, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 1080, decor.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the product screen as the app does and waits for the subscription choice to show. */
    private ProductDetailsActivity open() throws Exception {
        // The productID extra 101 matches the id in the product JSON the dispatcher returns.
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productID", "101")).setup().get();
        waitFor(activity, () -> ((RadioButton) activity.findViewById(R.id.one_time_purchase_radio_button)).isChecked());
        return activity;
    }

    /**
     * Every checkout checked here opens BrowserActivity, and the helper fails the test if a
     * different screen was started.
     */
    private static Intent started(ProductDetailsActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loadsThePlansOfTheProduct() throws Exception {
        ProductDetailsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bold_subscription_layout).getVisibility());
        // Index 1 is expected to be the plan request, made after the product fetch and carrying
        // the app id, product id 101 and a variant id.
        assertTrue(requests.get(1).getPath(), requests.get(1).getPath().startsWith("/get_recurring_order_info?appid=" + AppConfig.APP_ID + "&product_id=101&variant_id="));
        // Two entries, from the plan's two limited lengths "ongoing" and "3".
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getAdapter().getCount());
        assertEquals("Month", ((Spinner) activity.findViewById(R.id.spinner1)).getAdapter().getItem(0));
        // The frequency choices stay hidden until the subscription option is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_container_layout).getVisibility());
        activity.findViewById(R.id.subscription_radio_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_container_layout).getVisibility());
        // a pre-order product offers no subscription
        plan = PLAN.replace("\"group_id\"", "\"vjr_pre_order\":true,\"group_id\"");
        // open() builds a new screen that asks for the plan again, so the changed text takes
        // effect; the screen opened above is not involved.
        assertEquals(View.GONE, open().findViewById(R.id.bold_subscription_layout).getVisibility());
    }

    @Test
    public void theChosenPlanGoesWithTheCartLine() throws Exception {
        ProductDetailsActivity activity = open();
        activity.findViewById(R.id.subscription_radio_button).performClick();
        // A single round with an always-true condition lays out the window and drains the main
        // looper once, so the subscription click settles before the add.
        waitFor(activity, () -> true);
        activity.findViewById(R.id.add_to_cart_button).performClick();
        // The first cart row holds the chosen plan as its custom attributes.
        JSONObject attrs = CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").get(0).customAttributes;
        assertEquals("1", attrs.getString("frequency_num"));
        assertEquals("3", attrs.getString("frequency_type"));
        // Empty because the default length is the first spinner entry, "ongoing", which has no
        // fixed count.
        assertEquals("", attrs.getString("total_recurrences"));
        assertEquals("tok", attrs.getString("csrf_token"));
        // 10.00 less the 20% discount is 8.00, stored as 800 in hundredths.
        assertEquals(800, attrs.getDouble("_ro_unformatted_price"), 0.01);
    }

    @Test
    public void aPrepaidPlanChecksOutAtBold() throws Exception {
        ProductDetailsActivity activity = open();
        activity.findViewById(R.id.subscription_radio_button).performClick();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        // Selecting the second length, "3", on the line above is what should reveal the prepay box
        // this waits for.
        waitFor(activity, () -> activity.findViewById(R.id.prepay_container_layout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.prepay_checkbox).performClick();
        activity.findViewById(R.id.gifting_checkbox).performClick();
        Button button = activity.findViewById(R.id.add_to_cart_button);
        // With prepay on, the button shows the checkout string instead of the add-to-cart text.
        assertEquals(activity.getString(R.string.str_live_video_checkout), button.getText().toString());
        // 27 is three deliveries at 10.00 with the 10% prepaid discount: 3 × 10 × 0.9.
        assertTrue(((TextView) activity.findViewById(R.id.discounted_prepay_price_textview)).getText().toString().contains("27"));
        button.performClick();
        Intent intent = started(activity);
        // The URL carries the plan's shop_url as a query value and the shop's name in its path.
        assertEquals("https://recurringcheckout.com/s/jayleighs/checkout/recurring_product?shop_url=jayleighs.myshopify.com", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("should_post_url", false));
        String form = intent.getStringExtra("post_data");
        // The form lists product, variant and quantity, then frequency 1, the prepaid flag with
        // length p3, the gift flag, type 3 "Month", 3 recurrences, the token and group g7, all
        // drawn from PRODUCT and PLAN.
        assertTrue(form, form.startsWith("product_id[]=101&variant_id[]=1001&quantities[]=1&quantity=1&frequency_num=1&is_prepaid=on&prepaid_length_id=p3&is_gift=on&frequency_type=3&frequency_type_text=Month&total_recurrences=3&csrf_bold_token=tok&group_id=g7"));
        // A direct checkout goes to the browser and leaves the local cart empty.
        assertTrue(CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").isEmpty());
    }
}
