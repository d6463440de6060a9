/*
 * Robolectric tests open ProductDetailsActivity through ProductDetailsActivityTest.open after
 * queuing a product body on the TestBackendRule's MockWebServer. They then drive the page's views
 * and check shown text, visibility, cart lines, the requests sent and the activities started. Each
 * test sets static AppConfig flags before opening the page, and tearDown resets them and empties
 * the cart tables, because statics and the database outlive a single test. Responses are served in
 * queue order, so a test calls request() to use up the earlier calls (the product load first)
 * before it checks the path of a later one.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.adapter.ProductPagerAdapter;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.viewmodel2.TestBackendKt;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts of the product page that the product or the store asks for, each from the page as home opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagePartsTest {
    /**
     * Supplies the server that every helper here enqueues responses on and takes recorded requests
     * from.
     */
    @Rule
    public final TestBackendRule backend = new TestBackendRule();

    /**
     * A product in the other platform's shape: price 500, one attribute whose text carries bold
     * tags that the page must strip, one discount tier of 5 at 450, no options, and id 201, which
     * the review call uses instead of the intent's 101.
     */
    private static final String KARTROCKET_PRODUCT = "{\"product\":{\"id\":\"201\",\"name\":\"Linen Shirt\",\"description\":\"\",\"model\":\"LS-1\",\"sku\":\"LS\",\"price\":\"500\","
            + "\"special\":false,\"image\":\"http://img/1.jpg\",\"images\":[],\"manufacturer\":\"Jay\",\"points\":\"0\",\"reward\":\"0\",\"quantity\":\"5\","
            + "\"attribute_groups\":[{\"attribute\":[{\"name\":\"Fabric\",\"text\":\"<b>Linen</b>\"}]}],\"discounts\":[{\"quantity\":\"5\",\"price\":\"450\"}],\"options\":[]}}";

    /**
     * AppConfig fields are static, so a flag left on here would change what the next test's page
     * shows. The cart tables are cleared so that counts such as the quantity of 2 in the reopen
     * test start from an empty cart.
     */
    @After
    public void tearDown() {
        AppConfig.STORE_PLATFORM = "";
        AppConfig.STORE_URL = null;
        AppConfig.APP_NAME = null;
        AppConfig.quantityBreaksEnabled = false;
        AppConfig.autoSelectOptionValues = false;
        AppConfig.productReviewsEnabled = false;
        AppConfig.crossSellEnabled = false;
        AppConfig.zipcodeValidatorEnabled = false;
        AppConfig.productVideoEnabled = false;
        AppConfig.showShopifyOptionsInDropdown = false;
        AppConfig.isWishlistEnabled = false;
        AppConfig.addonConfigJson = null;
        AppConfig.setPriceFormat(null);
        Customer.currentUser = null;
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    /**
     * The product body is queued before the page opens because loading the product is the page's
     * first request. Passing an Object lets callers give either a String or a JSONObject, since
     * both are sent through toString.
     */
    private ProductDetailsActivity open(String platform, Object productJson) throws Exception {
        AppConfig.STORE_PLATFORM = platform;
        AppConfig.ACCENT_COLOR = "#DB2777";
        AppConfig.BUY_BUTTON_COLOR = "#000000";
        backend.server.enqueue(new MockResponse().setBody(productJson.toString()));
        return ProductDetailsActivityTest.open(page());
    }

    /**
     * Always asks for product 101, so requests built from the intent carry productid=101 even when
     * the served product has another id.
     */
    private static Intent page() {
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productID", "101");
    }

    /**
     * Parses a fresh copy of ProductDetailsActivityTest.PRODUCT for each call, so changing one key
     * never alters the shared string that other tests use.
     */
    private static JSONObject shopify(String key, Object value) throws Exception {
        JSONObject product = new JSONObject(ProductDetailsActivityTest.PRODUCT);
        product.getJSONObject("product").put(key, value);
        return product;
    }

    /**
     * Turns the boolean into TRUE or null, which is the form of the block that awaitMain takes.
     */
    private static void await(BooleanSupplier done) {
        TestBackendKt.awaitMain(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * MockWebServer returns null if no request arrives within five seconds, so a missing call
     * shows up as a NullPointerException when the caller reads the path.
     */
    private RecordedRequest request() throws Exception {
        return backend.server.takeRequest(5, TimeUnit.SECONDS);
    }

    /**
     * The attribute's HTML text is shown as plain text, and the extra details list holds exactly
     * one row, for the model field.
     */
    @Test
    public void specificationAndDetailsShowTheProductsOwnFields() throws Exception {
        ProductDetailsActivity activity = open("KartRocket", KARTROCKET_PRODUCT);
        ViewGroup specification = activity.findViewById(R.id.specification_layout);
        assertEquals(View.VISIBLE, specification.getVisibility());
        assertEquals("Fabric", text(specification.getChildAt(0), R.id.spec_name_textview));
        assertEquals("Linen", text(specification.getChildAt(0), R.id.spec_value_textview));
        RecyclerView details = activity.findViewById(R.id.extra_details_list);
        assertEquals(1, details.getChildCount());
        assertEquals("Model", text(details.getChildAt(0), R.id.desc_title));
        assertEquals("LS-1", text(details.getChildAt(0), R.id.desc_value));
    }

    /**
     * Pack values 1+ and 5+ become tiers: the Red / 5+ variant at 8.00 gives the last tier line "5
     * or more for $8.0", formatted with the $ price format set above. Choosing the second pack
     * value must still leave the shown price at the 10.00 of the one-piece variant.
     */
    @Test
    public void quantityBreakTiersShowAndAnOptionsPriceFollowsTheQuantity() throws Exception {
        AppConfig.quantityBreaksEnabled = true;
        AppConfig.setPriceFormat("$");
        JSONObject tiered = shopify("options", new JSONArray("[{\"name\":\"Color\",\"values\":[\"Red\"]},{\"name\":\"Pack\",\"values\":[\"1+\",\"5+\"]}]"));
        tiered.getJSONObject("product").getJSONArray("variants").getJSONObject(0).put("title", "Red / 1+").put("price", "10.00");
        tiered.getJSONObject("product").getJSONArray("variants").getJSONObject(1).put("title", "Red / 5+").put("price", "8.00");
        ProductDetailsActivity activity = open("Shopify", tiered);

        ViewGroup tiers = activity.findViewById(R.id.discount_layout);
        assertEquals("5 or more for $8.0", text(tiers.getChildAt(tiers.getChildCount() - 1), R.id.discount_description));
        // The second row of product_options holds the Pack option, and its values list sits inside
        // that row.
        RecyclerView packs = ((RecyclerView) activity.findViewById(R.id.product_options)).getChildAt(1).findViewById(R.id.options_twowayview);
        ProductDetailsActivityTest.layout(packs);
        ProductDetailsActivityTest.tap(packs, packs.getChildAt(1));
        // one piece costs the one-piece tier, whichever pack is chosen
        assertTrue(ProductDetailsActivityTest.price(activity), ProductDetailsActivityTest.price(activity).contains("10"));
    }

    /**
     * Taps the second value of the first option row, adds the product to the cart and reads back
     * the first cart line, so callers can check which option the line stores.
     */
    private static Product chooseSecondValue(ProductDetailsActivity activity) {
        RecyclerView values = ((RecyclerView) activity.findViewById(R.id.product_options)).getChildAt(0).findViewById(R.id.options_twowayview);
        ProductDetailsActivityTest.layout(values);
        ProductDetailsActivityTest.tap(values, values.getChildAt(1));
        activity.findViewById(R.id.add_to_cart_button).performClick();
        return CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").get(0);
    }

    /**
     * Small carries a price of false and adds nothing, while Large adds 7.50 with a + prefix, so
     * choosing Large shows 500 + 7.50 = 507.5. The cart line stores Large's
     * product_option_value_id 18 with the value's name as its title.
     */
    @Test
    public void aKartRocketOptionPricesTheProductAndGoesWithTheCartLine() throws Exception {
        AppConfig.autoSelectOptionValues = true; // as the sample store: the first value is chosen on the first layout
        JSONObject product = new JSONObject(KARTROCKET_PRODUCT);
        product.getJSONObject("product").put("discounts", new JSONArray()).put("options", new JSONArray("[{name:'Size',option_id:'5',product_option_id:'227',type:'radio',required:'1',option_value:["
                + "{name:'Small',image:'',option_value_id:'40',product_option_value_id:'17',price_prefix:'+',quantity:'5',price:false},"
                + "{name:'Large',image:'',option_value_id:'41',product_option_value_id:'18',price_prefix:'+',quantity:'5',price:'7.50'}]}]"));
        ProductDetailsActivity activity = open("KartRocket", product);
        Product line = chooseSecondValue(activity);
        assertTrue(ProductDetailsActivityTest.price(activity), ProductDetailsActivityTest.price(activity).contains("507.5"));
        assertEquals("18 Large", line.getOptionString() + " " + line.getOptionTitle());
    }

    /**
     * Each open adds one unit of the same product with no options, so a quantity of 2 on the first
     * line shows that the second add was merged into the existing line.
     */
    @Test
    public void aProductWithoutOptionsAddsToItsLineWhenOpenedAgain() throws Exception {
        open("KartRocket", KARTROCKET_PRODUCT).findViewById(R.id.add_to_cart_button).performClick();
        open("KartRocket", KARTROCKET_PRODUCT).findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(2, (int) CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").get(0).getQuantity());
    }

    /**
     * With quantity breaks on, the Pack option gets no row of its own, leaving one row. Choosing
     * Large picks the variant Large / Pack 1+ (id 3, 15.00), so the price reads $15, and Large /
     * Pack 5+ at 13.00 supplies the tier "5 or more for $13.0".
     */
    @Test
    public void aQuantityBreakSizeTakesItsOnePiecePackAndItsTiers() throws Exception {
        AppConfig.quantityBreaksEnabled = true;
        AppConfig.setPriceFormat("$");
        JSONObject packs = shopify("options", new JSONArray("[{name:'Size',values:['Small','Large']},{name:'Pack',values:['Pack 1+','Pack 5+']}]"));
        packs.getJSONObject("product").put("variants", new JSONArray("[{id:1,title:'Small / Pack 1+',price:'12.00'},{id:2,title:'Small / Pack 5+',price:'10.00'},"
                + "{id:3,title:'Large / Pack 1+',price:'15.00'},{id:4,title:'Large / Pack 5+',price:'13.00'}]"));
        ProductDetailsActivity activity = open("Shopify", packs);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.product_options)).getChildCount()); // no Pack row
        Product line = chooseSecondValue(activity);
        assertEquals("$15", ProductDetailsActivityTest.price(activity));
        ViewGroup tiers = activity.findViewById(R.id.discount_layout);
        assertEquals("5 or more for $13.0", text(tiers.getChildAt(tiers.getChildCount() - 1), R.id.discount_description));
        assertEquals("3 Large / Pack 1+", line.getOptionString() + " " + line.getOptionTitle());
    }

    /**
     * The first request() takes the product load. The reviews call then uses the served product id
     * 201. With review_count 2 and one row shown, the more button asks for page=2. Once the second
     * row arrives and both reviews are listed, the button is hidden.
     */
    @Test
    public void platformReviewsArePagedThroughStoreApiThenPickupApi() throws Exception {
        AppConfig.productReviewsEnabled = true;
        ProductDetailsActivity activity = open("KartRocket", KARTROCKET_PRODUCT);
        backend.server.enqueue(new MockResponse().setBody("{\"rating\":\"4.5\",\"review_count\":\"2\",\"reviews\":[{\"customer_name\":\"Ann\",\"content\":\"Soft\",\"title\":\"Lovely\",\"date\":\"2024-05-01\",\"rating\":5}]}"));
        request();
        assertEquals("/v1/reviews?appid=app-1&productid=201", request().getPath());
        ViewGroup reviews = activity.findViewById(R.id.platform_review_list);
        await(() -> reviews.getChildCount() == 1);
        assertEquals("Soft", text(reviews.getChildAt(0), R.id.review_content_textview));
        assertEquals("Ann", text(reviews.getChildAt(0), R.id.customername_textview));
        assertEquals(View.GONE, activity.findViewById(R.id.write_review_layout).getVisibility());

        backend.server.enqueue(new MockResponse().setBody("{\"rating\":\"4.5\",\"review_count\":\"2\",\"reviews\":[{\"customer_name\":\"Bo\",\"content\":\"Thin\",\"date\":\"2024-05-02\",\"rating\":3}]}"));
        activity.findViewById(R.id.more_reviews_button).performClick();
        assertEquals("/v1/reviews?appid=app-1&productid=201&page=2", request().getPath());
        await(() -> reviews.getChildCount() == 2);
        assertEquals("Bo", text(reviews.getChildAt(1), R.id.customername_textview));
        assertEquals(View.GONE, activity.findViewById(R.id.more_reviews_button).getVisibility());
    }

    /**
     * A body_html given as an array of title and content sections becomes one tab per section. The
     * main looper is idled so the first tab's fragment has built its view before its text is read,
     * and trim drops whitespace left after the paragraph tags are rendered.
     */
    @Test
    public void descriptionSectionsAreTabs() throws Exception {
        ProductDetailsActivity activity = open("Shopify", shopify("body_html", new JSONArray("[{\"title\":{\"name\":\"Details\"},\"content\":\"<p>Pure linen</p>\"},{\"title\":{\"name\":\"Care\"},\"content\":\"Wash cold\"}]")));
        ViewPager tabs = activity.findViewById(R.id.product_tabs_pager);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ProductPagerAdapter adapter = (ProductPagerAdapter) tabs.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Care", adapter.getPageTitle(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pure linen", ((TextView) adapter.getItem(0).getView()).getText().toString().trim());
    }

    /**
     * request() first takes the product load. A pincode check sends a GET with the product id and
     * pincode, and each data entry becomes one delivery row, giving two here. Once the validator
     * flag is on, the same button sends a POST whose JSON body carries the zipcode, and the answer
     * replaces the earlier rows, leaving one.
     */
    @Test
    public void deliveryIsCheckedByPincodeOrByTheStoresValidator() throws Exception {
        ProductDetailsActivity activity = open("Shopify", ProductDetailsActivityTest.PRODUCT);
        request();
        ViewGroup delivery = activity.findViewById(R.id.delivery_info_layout);
        ((EditText) activity.findViewById(R.id.pincode_edittext)).setText("110001");
        backend.server.enqueue(new MockResponse().setBody("{\"data\":[{\"available\":true,\"message\":\"Delivery in 3 days\"},{\"available\":false,\"message\":\"No cash on delivery\"}]}"));
        activity.findViewById(R.id.pincode_check_button).performClick();
        assertEquals("/v0.6/pincodecheck?productid=101&pincode=110001&appid=app-1", request().getPath());
        await(() -> delivery.getChildCount() == 2);
        assertEquals("No cash on delivery", text(delivery.getChildAt(1), R.id.delivery_text));

        AppConfig.zipcodeValidatorEnabled = true;
        backend.server.enqueue(new MockResponse().setBody("{\"data\":[{\"available\":false,\"message\":\"We do not deliver to 110001\"}]}"));
        activity.findViewById(R.id.pincode_check_button).performClick();
        RecordedRequest validation = request();
        assertEquals("POST /zipcode_validator", validation.getMethod() + " " + validation.getPath());
        assertEquals("110001", new JSONObject(validation.getBody().readUtf8()).getString("zipcode"));
        await(() -> delivery.getChildCount() == 1);
        assertEquals("We do not deliver to 110001", text(delivery.getChildAt(0), R.id.delivery_text));
    }

    /**
     * Two products are stored as recently viewed before the page opens: 7000 first, then 7001. The
     * page then marks its own product 101 as viewed. The requests arrive as the product load, then
     * the cross-sell widgets call.
     */
    @Test
    public void crossSellAndRecentlyViewedProductsOpenTheirPageAndReportTheTap() throws Exception {
        AppConfig.crossSellEnabled = true;
        Product older = new Product();
        older.setProductID("7000");
        older.setName("Cane Bag");
        CartDatabase.addRecentlyViewed(older, MyApplicationKt.app.getDatabaseHelper());
        Product seen = new Product();
        seen.setProductID("7001");
        seen.setName("Straw Bag");
        CartDatabase.addRecentlyViewed(seen, MyApplicationKt.app.getDatabaseHelper());
        ProductDetailsActivity activity = open("Shopify", ProductDetailsActivityTest.PRODUCT);
        // A copy of the product given id 7002, a new title and event_tag true, served as the only
        // product in one cross-sell widget.
        JSONObject dress = shopify("id", 7002).getJSONObject("product").put("title", "Linen Dress").put("event_tag", true);
        backend.server.enqueue(new MockResponse().setBody(new JSONObject().put("widget_products", new JSONArray().put(new JSONObject()
                .put("widget_title", "You may also like").put("products", new JSONArray().put(dress)))).toString()));
        request();
        assertEquals("/v4/cross-sell/widgets?appid=app-1&productid=101", request().getPath());
        RecyclerView crossSell = activity.findViewById(R.id.cross_sell_list);
        // The decor view is laid out on each round because RecyclerView rows only exist after a
        // layout pass.
        await(() -> {
            ProductDetailsActivityTest.layout(activity.getWindow().getDecorView());
            return crossSell.getChildCount() == 1;
        });
        assertEquals("You may also like", text(crossSell.getChildAt(0), R.id.widgetTitle));
        assertEquals("Linen Dress", text(((RecyclerView) crossSell.getChildAt(0).findViewById(R.id.rvWidgetList)).getChildAt(0), R.id.productTitle));
        View recently = ((RecyclerView) activity.findViewById(R.id.recently_viewed_list)).getChildAt(0);
        assertEquals("Recently viewed", text(recently, R.id.widgetTitle));
        assertTrue(CartDatabase.isRecentlyViewed("101", MyApplicationKt.app.getDatabaseHelper()));

        // the one seen last comes first; a recently viewed product has no event tag: its tap is reported all the same
        backend.server.enqueue(new MockResponse().setBody("{\"message\":\"ok\"}"));
        ((RecyclerView) recently.findViewById(R.id.rvWidgetList)).getChildAt(0).performClick();
        JSONObject event = new JSONObject(request().getBody().readUtf8());
        assertEquals("clicked", event.getString("eventtype"));
        assertEquals("7001", event.getString("productid"));
        assertEquals("ProductDetails", event.getString("pagetype"));
        assertEquals("7001", shadowOf(activity).getNextStartedActivity().getStringExtra("productID"));
    }

    /**
     * An image whose alt text holds an iframe shows the play overlay, while one holding a video
     * tag does not. Tapping the overlay starts HTMLActivity with an html extra that places the
     * addon's overlay CSS at the end of the head and the iframe alone in the body.
     */
    @Test
    public void productVideoOverlayShowsWhenTheStoreEnablesIt() throws Exception {
        AppConfig.productVideoEnabled = true;
        AppConfig.addonConfigJson = new JSONObject("{productVideo:{video_overlay_icon:'file:///android_asset/play.png',video_overlay_css:'<style>iframe{width:100%}</style>'}}");
        String embed = "<iframe src=\"https://www.youtube.com/embed/abc\"></iframe>";
        ProductDetailsActivity activity = open("Shopify", shopify("images", new JSONArray().put(new JSONObject().put("id", 1).put("src", "http://img/1.jpg").put("alt", embed))
                .put(new JSONObject().put("id", 2).put("src", "http://img/2.jpg").put("alt", "<video controls></video>"))));
        ViewPager images = activity.findViewById(R.id.product_images_pager);
        assertEquals(View.GONE, images.getChildAt(1).findViewById(R.id.video_overlay_image).getVisibility());
        View overlay = images.getChildAt(0).findViewById(R.id.video_overlay_image);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("html").contains("<style>iframe{width:100%}</style></head><body>" + embed + "</body>"));
    }

    /**
     * The share button starts a chooser, so the text is read from the intent wrapped in
     * EXTRA_INTENT. That text joins the product title, APP_NAME, STORE_URL, /products/ and the
     * product's handle.
     */
    @Test
    public void sharingSendsThePlatformsProductLink() throws Exception {
        AppConfig.STORE_URL = "https://shop.example";
        AppConfig.APP_NAME = "Jay Shop";
        ProductDetailsActivity activity = open("Shopify", ProductDetailsActivityTest.PRODUCT);
        activity.findViewById(R.id.share_button).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Linen Tee on Jay Shop: https://shop.example/products/linen-tee", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The link shows only when the addon config turns the size chart on and the product carries a
     * sizechart value. It sits in the first option row, and tapping it shows a dialog.
     */
    @Test
    public void sizeChartLinkOpensTheProductsChart() throws Exception {
        AppConfig.addonConfigJson = new JSONObject().put("size_chart", new JSONObject().put("size", true));
        ProductDetailsActivity activity = open("Shopify", shopify("sizechart", "http://img/chart.png"));
        View link = ((RecyclerView) activity.findViewById(R.id.product_options)).getChildAt(0).findViewById(R.id.sizechart_textview);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Tapping the first dropdown opens a dialog whose content view's first child is the values
     * list. That list is laid out so its rows can be tapped.
     */
    private static RecyclerView dropdown(ViewGroup dropdowns) {
        dropdowns.getChildAt(0).performClick();
        RecyclerView values = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ProductDetailsActivityTest.layout(values);
        return values;
    }

    /**
     * The activity is built directly, rather than through open, to keep its controller for the
     * restart below. request() takes the first product load, and the second value, M, is chosen.
     * Restarting the page fetches the product again, and the rebuilt dropdown must still read
     * "Size: M" while listing the three values of the new product.
     */
    @Test
    public void shopifyProductIsRefreshedWhenThePageIsShownAgainKeepingTheChosenValue() throws Exception {
        AppConfig.STORE_PLATFORM = "Shopify";
        AppConfig.showShopifyOptionsInDropdown = true;
        backend.server.enqueue(new MockResponse().setBody(ProductDetailsActivityTest.PRODUCT));
        ActivityController<ProductDetailsActivity> page = Robolectric.buildActivity(ProductDetailsActivity.class, page()).setup();
        await(() -> ((TextView) page.get().findViewById(R.id.product_name)).length() > 0);
        request();
        ViewGroup dropdowns = page.get().findViewById(R.id.product_dropdown_options);
        dropdown(dropdowns).getChildAt(1).performClick();
        View chosen = dropdowns.getChildAt(0);
        JSONObject fresh = shopify("options", new JSONArray("[{\"name\":\"Size\",\"values\":[\"S\",\"M\",\"L\"]}]"));
        // The second variant is copied through toString into a new object, so giving it id 1003
        // and title L adds a third variant without changing the one it was copied from.
        fresh.getJSONObject("product").getJSONArray("variants").put(new JSONObject(fresh.getJSONObject("product").getJSONArray("variants").getJSONObject(1).toString()).put("id", 1003).put("title", "L"));
        backend.server.enqueue(new MockResponse().setBody(fresh.toString()));
        page.pause().stop().restart().start().resume();
        assertEquals("/shopifyProduct?appid=app-1&productid=101", request().getPath());
        await(() -> dropdowns.getChildAt(0) != chosen);
        assertEquals("Size: M", ((TextView) dropdowns.getChildAt(0)).getText().toString());
        assertEquals(3, dropdown(dropdowns).getChildCount());
    }

    /**
     * Choosing a value closes the dialog, labels the dropdown with the option name and value, and
     * moves the shown price to that value's variant, which contains 11.
     */
    @Test
    public void dropdownOptionsPickAValueFromTheOptionsList() throws Exception {
        AppConfig.showShopifyOptionsInDropdown = true;
        ProductDetailsActivity activity = open("Shopify", ProductDetailsActivityTest.PRODUCT);
        ViewGroup dropdowns = activity.findViewById(R.id.product_dropdown_options);
        dropdown(dropdowns).getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Size: M", ((TextView) dropdowns.getChildAt(0)).getText().toString());
        assertTrue(ProductDetailsActivityTest.price(activity), ProductDetailsActivityTest.price(activity).contains("11"));
    }
}
