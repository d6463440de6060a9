/*
 * Loads one product from the store by handle or id, fills the product page from it, and turns
 * option choices and button taps into cart lines, reviews, questions and votes. The fetch callback
 * hands the product to showProduct, which keeps it in the product field and then builds every
 * section from it. Option choices flow through showOptions and selectOption, which rewrite that
 * same product's option string, title, price and discount tiers; addToCart then writes that
 * product to the cart database. The review and question handlers read the same field, so they only
 * run once showProduct has stored it.
 */
package com.qualaro.robin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.features.DiscountTiers;
import app.features.ImageChooserDialog;
import app.features.LoyaltyRewards;
import app.features.PriceResolver;
import app.features.SubscriptionWidget;
import app.features.Wishlist;
import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;
import app.model.ProductVariant;
import app.storepickup.PickupApi;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.robin.adapter.DeliveryInfoAdapter;
import com.qualaro.robin.adapter.DiscountAdapter;
import com.qualaro.robin.adapter.ExtraDetailsAdapter;
import com.qualaro.robin.adapter.LiveOptionsAdapter;
import com.qualaro.robin.adapter.ProductImagesAdapter;
import com.qualaro.robin.adapter.ProductPagerAdapter;
import com.qualaro.robin.adapter.ReviewAdapter;
import com.qualaro.robin.adapter.SpecificationAdapter;
import com.qualaro.robin.adapter.WidgetAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.JsonParser;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.api.StorePlatformHelper;
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.fragment.ProductVPFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.data.request.ProductReviewBody;
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody;
import com.qualaro.robin.kotlin.model.AnswersItem;
import com.qualaro.robin.kotlin.model.AskQuestionResponse;
import com.qualaro.robin.kotlin.model.QuestionsData;
import com.qualaro.robin.kotlin.model.ReviewsItem;
import com.qualaro.robin.kotlin.productdescription.ProductDescriptionListResponse;
import com.qualaro.robin.kotlin.productreview.image.ReviewImageAdapter;
import com.qualaro.robin.kotlin.questions.adapter.OptionAdapter;
import com.qualaro.robin.kotlin.questions.adapter.QuestionAdapter;
import com.qualaro.robin.kotlin.reviewlist.adapter.ReviewListAdapter;
import com.qualaro.robin.kotlin.viewmodel.ProductDetailViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel.ProductReviewViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel2.ReviewViewModel;
import com.qualaro.robin.kotlin.viewmodel2.SupportViewModel;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The product page: loads the product the intent names (productID, or product_handle), shows its images, name, price and
 * options, and adds it to the cart; with it the parts the product or the store asks for: quantity-break tiers, delivery
 * check, description tabs, specification and details, reviews, questions, cross-sell and recently viewed products,
 * sharing and the wishlist.
 */
public class ProductDetailsActivity extends AppCompatActivity {
    /**
     * Request code for the review photo picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REVIEW_IMAGE_REQUEST = 4101;
    /**
     * Set in onCreate to the display width in pixels; being static, it holds the value from the
     * most recently created page.
     */
    public static float productImageHeight;
    /**
     * Null until the fetch succeeds; selection, subscription and cart code change its options,
     * price, quantity and custom attributes in place.
     */
    private Product product;
    /**
     * Non-null only when subscriptions are enabled; addToCart and the add-to-cart button label
     * depend on it.
     */
    private SubscriptionWidget subscriptionWidget;
    /**
     * Created only for a Shopify store, so a non-null value is what sends loadReviews down the
     * review-app path.
     */
    private ReviewViewModel reviewViewModel;
    private ReviewListAdapter reviewListAdapter;
    /**
     * Used instead of the review list adapter when the store is not on Shopify.
     */
    private ReviewAdapter reviewAdapter;
    /**
     * Non-null only when review photos are enabled; submitReview skips photos when it is null.
     */
    private ReviewImageAdapter reviewImageAdapter;
    /**
     * The tapped photo slot, kept between pickReviewImage and onActivityResult.
     */
    private int reviewImagePosition;
    /**
     * Starts at 0 and is raised before each load, so the first request asks for page 1.
     */
    private int reviewPage;
    private SupportViewModel supportViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        CartActivity.showCartIcon(this);
        productImageHeight = getResources().getDisplayMetrics().widthPixels;
        String handle = getIntent().getStringExtra("product_handle");
        // A handle takes precedence: with "product_handle" present it is sent with key
        // "product_handle", otherwise the "productID" extra is sent with key "productid".
        StoreApi.fetchProduct(handle != null ? handle : getIntent().getStringExtra("productID"), handle != null ? "product_handle" : "productid", new JsonCallback<Product>() {
            @Override
            public void onSuccess(Product data) {
                showProduct(data);
            }

            @Override
            public void onError(String error) {
                // On failure the page stays empty and product stays null, so the add-to-cart tap
                // does nothing.
                MyApplicationKt.logException(new Exception(error), false);
            }
        });
        // Wired before the product arrives; addToCart returns early while product is null.
        findViewById(R.id.add_to_cart_button).setOnClickListener(v -> addToCart());
    }

    /** Back on the page, a Shopify store's product is refreshed from Shopify: its variants and options (stock, prices). */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after a product was loaded, and only for a Shopify store.
        if (product != null && AppConfig.STORE_PLATFORM.equals("Shopify")) {
            StoreApi.loadShopifyProduct(product, fresh -> {
                // A refresh without variants changes nothing on the page.
                if (fresh.getVariants() != null) {
                    // Carries the user's choices onto the fresh options: a fresh value is marked
                    // selected when the current option of the same name has a selected value of
                    // the same name, e.g. current Size = M selects M among fresh S, M, L.
                    for (ProductOption option : fresh.getOptions()) {
                        for (ProductOption chosen : product.getOptions()) {
                            for (ProductOptionValue value : option.getOptionValues()) {
                                if (chosen.getName().equals(option.getName()) && chosen.getSelectedOptionValue() != null && chosen.getSelectedOptionValue().getName().equals(value.getName())) {
                                    option.setSelectedOptionValue(value);
                                }
                            }
                        }
                    }
                    // Replaced only after the selections are copied, so the redrawn options still
                    // show the user's picks.
                    product.setVariants(fresh.getVariants());
                    product.setOptions(fresh.getOptions());
                    showOptions();
                }
            });
        }
    }

    private void showProduct(Product data) {
        // Every later handler reads this field.
        product = data;
        ((TextView) findViewById(R.id.product_name)).setText(product.getName());
        ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.formatPrice(product.getSellingPrice()));
        ((ViewPager) findViewById(R.id.product_images_pager)).setAdapter(new ProductImagesAdapter(this, product, product.getExtraImages(), AppConfig.addonConfigJson));
        // Runs before the other sections because it prunes empty pickers from the product's option
        // list.
        showOptions();
        // Sends a product-viewed event to the analytics tracker when that tracker is enabled.
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackProductEvent(this, AnalyticsKeys.getProductViewedEvent(), product);
        if (AppConfig.boldSubscriptionEnabled) {
            subscriptionWidget = new SubscriptionWidget(this, this, product);
            // Switches the button label whenever the subscription state changes, matching
            // addToCart, which sends an active subscription to checkout instead of the cart.
            subscriptionWidget.listener = () -> ((Button) findViewById(R.id.add_to_cart_button)).setText(subscriptionWidget.isSubscriptionActive() ? R.string.str_live_video_checkout : R.string.add_cart_button_title);
        }
        String shareText = StorePlatformHelper.getShareText(product, this);
        // The share button is hidden when the platform helper gives no text.
        findViewById(R.id.share_button).setVisibility(shareText.isEmpty() ? View.GONE : View.VISIBLE);
        // Shares the text as plain text through the system chooser.
        findViewById(R.id.share_button).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText), null)));
        CheckBox wish = findViewById(R.id.wishlist_checkbox);
        // The checkbox starts from the favourite flag stored in the cart database for this product
        // id.
        wish.setChecked(CartDatabase.isFavorite(product.getProductID(), new DatabaseHelper(this)));
        // The new checked state is written to the wishlist on each tap.
        wish.setOnClickListener(v -> Wishlist.setWished(this, product, wish.isChecked()));
        DiscountAdapter discounts = new DiscountAdapter(this);
        discounts.setItems(product.getDiscountArrayList());
        // The product's starting discount tiers; selectOption can replace them once a variant with
        // packs is chosen.
        fill(R.id.discount_layout, discounts);
        findViewById(R.id.pincode_check_button).setOnClickListener(v -> checkDelivery());
        showTabs(product.getProductDescriptionListResponse());
        SpecificationAdapter specifications = new SpecificationAdapter(this);
        specifications.setItems(product.getAttributes());
        fill(R.id.specification_layout, specifications);
        showDetails();
        if (AppConfig.productReviewsEnabled) {
            showReviews();
        }
        if (AppConfig.askQuestionEnabled) {
            showQuestions();
        }
        if (AppConfig.crossSellEnabled) {
            // The cross-sell request carries the app id and this product's id as query parameters.
            StoreApi.fetchJson(AppConfig.BASE_API_URL + "/v4/cross-sell/widgets?appid=" + AppConfig.APP_ID + "&productid=" + product.getProductID(), new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    showWidgets(R.id.cross_sell_list, ProductJsonParser.parseWidgetProducts(data));
                }

                @Override
                public void onError(String error) {
                    MyApplicationKt.logException(new Exception(error), false);
                }
            });
        }
        // Runs last because it also records this product as viewed.
        showRecentlyViewed();
    }

    /** The options as LiveOptionsAdapter rows, or, where the store shows Shopify options in dropdowns, one row per option that opens its values (OptionAdapter); a picker without values (a quantity-break product's packs) is left out. */
    private void showOptions() {
        // Removes empty general pickers from the product's own list, so the positions used by
        // openDropdown and selectOption refer to the pruned list; the iterator's remove avoids a
        // ConcurrentModificationException.
        for (Iterator<ProductOption> picker = product.getOptions().iterator(); picker.hasNext(); ) {
            ProductOption option = picker.next();
            if (option.getOptionType() == ProductOption.OptionType.GENERAL_PICKER && option.getOptionValues().isEmpty()) picker.remove();
        }
        RecyclerView options = findViewById(R.id.product_options);
        LinearLayout dropdowns = findViewById(R.id.product_dropdown_options);
        // Cleared on each call, since showOptions runs again after every dropdown choice and after
        // onRestart.
        dropdowns.removeAllViews();
        if (AppConfig.showShopifyOptionsInDropdown) {
            for (int i = 0; i < product.getOptions().size(); i++) {
                ProductOption option = product.getOptions().get(i);
                TextView row = new TextView(this);
                // Shows "Name: value", or "Name: " while nothing is chosen.
                row.setText(option.getName() + ": " + (option.getSelectedOptionValue() != null ? option.getSelectedOptionValue().getName() : ""));
                // A per-row copy of the index for the click lambda, which needs an effectively
                // final variable.
                int position = i;
                row.setOnClickListener(v -> openDropdown(position));
                dropdowns.addView(row);
            }
            // Dropdown mode never sets the RecyclerView adapter.
            return;
        }
        JSONObject sizeChartKeys = AppConfig.addonConfigJson != null ? AppConfig.addonConfigJson.optJSONObject("size_chart") : null;
        // The size chart link is offered only when the addon config has a "size_chart" object and
        // the product has a non-empty size chart image.
        LiveOptionsAdapter optionsAdapter = new LiveOptionsAdapter(this, product, sizeChartKeys != null && !product.getSizechartImage().isEmpty(), sizeChartKeys, "ProductDetails");
        // Only the position and the value are passed on to selectOption.
        optionsAdapter.setOnOptionSelectedListener((option, value, position, checkString) -> selectOption(position, value));
        options.setLayoutManager(new LinearLayoutManager(this));
        options.setAdapter(optionsAdapter);
    }

    private void openDropdown(int position) {
        List<ProductOptionValue> values = product.getOptions().get(position).getOptionValues();
        Dialog dialog = new Dialog(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // indexOf gives the row to highlight as selected, or -1 when no value is chosen yet.
        list.setAdapter(new OptionAdapter(values, values.indexOf(product.getOptions().get(position).getSelectedOptionValue()), this, (index, name) -> {
            // Stores the choice, redraws the rows so the label shows the new value, closes the
            // dialog, and returns Unit as the Kotlin callback requires.
            selectOption(position, values.get(index));
            showOptions();
            dialog.dismiss();
            return Unit.INSTANCE;
        }));
        dialog.setContentView(list);
        dialog.show();
    }

    /** Keeps the chosen value; once every option has one, the variant of that title (for a quantity-break size its 1+ pack, its packs giving the tiers), or
     *  without variants the chosen values' ids, gives the cart line and the price (quantity-break tiers first, PriceResolver). */
    private void selectOption(int position, app.model.ProductOptionValue value) {
        // Stored before the completeness check, so partial choices are kept between taps.
        product.getOptions().get(position).setSelectedOptionValue(value);
        if (!product.isAllOptionsSelected()) {
            // Until every option has a value, price and tiers stay as they are.
            return;
        }
        StringBuilder title = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (ProductOption option : product.getOptions()) {
            // Custom options take no part in the title or the ids; e.g. Red and M give title "Red
            // / M" and ids "12,34".
            if (!option.isCustomOption() && option.getSelectedOptionValue() != null) {
                title.append(title.length() > 0 ? " / " : "").append(option.getSelectedOptionValue().getName());
                ids.append(ids.length() > 0 ? "," : "").append(option.getSelectedOptionValue().getProductOptionValueId());
            }
        }
        if (product.getVariants() == null) {
            // Without variants, the joined value ids become the cart option string.
            product.setOptionString(ids.toString());
            product.setOptionTitle(title.toString());
        }
        // A holder for the variants that extend the chosen title, such as its pack sizes, used
        // only to build discount tiers.
        Product size = new Product();
        size.setVariants(new ArrayList<>());
        for (ProductVariant variant : product.getVariants() != null ? product.getVariants() : Collections.<ProductVariant>emptyList()) {
            // The title is quoted literally and matched case-insensitively, optionally followed by
            // " / <segment> 1+": for "Red / M" it matches "Red / M" and "red / m / Pack 1+" but
            // not "Red / M / Pack 3+". When several variants match, the last one wins.
            if (variant.getVariantTitle().matches("(?i)\\Q" + title + "\\E( / [^/]* 1\\+)?")) {
                product.setOptionString(variant.getVariantId());
                product.setOptionTitle(variant.getVariantTitle());
                product.setSellingPrice(variant.getSellingPrice());
                size.setSellingPrice(variant.getSellingPrice());
            }
            // Titles starting with "Red / M / " (e.g. "Pack 1+", "Pack 3+") are gathered as that
            // size's packs.
            if (variant.getVariantTitle().startsWith(title + " / ")) size.getVariants().add(variant);
        }
        // The tiers are rebuilt only with quantity breaks on and at least one pack; otherwise the
        // earlier list stays.
        if (AppConfig.quantityBreaksEnabled && !size.getVariants().isEmpty()) {
            product.setDiscountArrayList(DiscountTiers.getDiscountTiers(size));
            DiscountAdapter discounts = new DiscountAdapter(this);
            discounts.setItems(product.getDiscountArrayList());
            fill(R.id.discount_layout, discounts);
        }
        // The resolver gets a one-element list holding this product, and the selling price of its
        // result becomes the product's price.
        product.setSellingPrice(PriceResolver.resolveVariantPrice(product, Collections.singletonList(product)).getSellingPrice());
        ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.formatPrice(product.getSellingPrice()));
    }

    private void addToCart() {
        if (product == null) {
            return;
        }
        // An active subscription goes straight to checkout, and no cart line is written.
        if (subscriptionWidget != null && subscriptionWidget.isSubscriptionActive()) {
            subscriptionWidget.openCheckout(product);
            return;
        }
        if (subscriptionWidget != null) {
            // The plan's attributes are put on the product before it is written to the cart.
            subscriptionWidget.storeRecurringAttributes(product);
        }
        DatabaseHelper db = new DatabaseHelper(this);
        // A product already in the cart gets its stored quantity plus one, with prevOptionTitle
        // set equal to the current title before the update.
        if (CartDatabase.hasCartItem(product, db)) {
            product.setQuantity(CartDatabase.getCartQuantity(product, db) + 1);
            product.prevOptionTitle = product.getOptionTitle();
            CartDatabase.updateCartItem(product);
        } else {
            // A new line starts at quantity 1; the toast appears only when the insert reports
            // success.
            product.setQuantity(1);
            if (CartDatabase.addToCart(product, db, this)) {
                AppUtils.showToast(this, getString(R.string.toast_cart_product_added));
            }
        }
        // Tracked after either cart branch, but not after the subscription checkout, which
        // returned earlier.
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackProductEvent(this, AnalyticsKeys.getAddedToCartEvent(), product);
    }

    /** The subscription widget's chosen plan: its fields go with the product into the cart line. */
    public void updateRecurringAttributes(JSONObject params) {
        try {
            // Each key of the plan is copied into the product's custom attributes, replacing any
            // value already stored under that key.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                product.customAttributes.put(key, params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A list adapter's rows in a plain layout of the page (the page scrolls as a whole); the layout shows when there are rows. */
    private void fill(int layoutId, BaseAdapter adapter) {
        LinearLayout layout = findViewById(layoutId);
        layout.removeAllViews();
        // Each row is built with a null convertView and added at once, so nothing is recycled; the
        // rows from any earlier fill are removed first.
        for (int i = 0; i < adapter.getCount(); i++) {
            layout.addView(adapter.getView(i, null, layout));
        }
        layout.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private String text(int id) {
        // Reads whatever text the view holds, which covers EditText fields too.
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**
     * Returns Unit so it can be passed as this::logError to Kotlin callbacks.
     */
    private Unit logError(Throwable error) {
        MyApplicationKt.logException(error, false);
        return Unit.INSTANCE;
    }

    private Unit showError(Throwable error) {
        // Shows the error's message as a toast; it returns Unit for the same reason.
        AppUtils.showToast(this, error.getMessage());
        return Unit.INSTANCE;
    }

    /** Delivery to the typed pincode: the store's zipcode validator when it has one, else the product's pincode check. */
    private void checkDelivery() {
        String zipcode = text(R.id.pincode_edittext);
        if (AppConfig.zipcodeValidatorEnabled) {
            // The validator body is a JSON object with appid, productid and zipcode.
            Map<String, String> check = new HashMap<>();
            check.put("appid", AppConfig.APP_ID);
            check.put("productid", product.getProductID());
            check.put("zipcode", zipcode);
            // Only onValidated is overridden; the adapter's other callbacks keep their defaults.
            StoreApi.validateZipcode(new JSONObject(check).toString(), new StoreApi.ApiCallbackAdapter() {
                @Override
                public void onValidated(JSONObject response) {
                    showDelivery(response);
                }
            });
        } else {
            // The id is read on the UI thread before the background thread starts.
            String productId = product.getProductID();
            // fetchPincodeCheck returns its response directly, so it runs on a new thread, and the
            // result goes back to the UI thread, where views may be changed.
            new Thread(() -> {
                JSONObject response = StoreApi.fetchPincodeCheck(productId, zipcode);
                runOnUiThread(() -> showDelivery(response));
            }).start();
        }
    }

    private void showDelivery(JSONObject response) {
        // A null response leaves any earlier delivery rows as they were.
        if (response != null) {
            DeliveryInfoAdapter delivery = new DeliveryInfoAdapter(this);
            delivery.setItems(JsonParser.parseShippingAvailability(response));
            fill(R.id.delivery_info_layout, delivery);
        }
    }

    /** A description in sections: one tab (ProductVPFragment) per section, titled as the section. */
    private void showTabs(ProductDescriptionListResponse description) {
        // Without sections the pager is left untouched.
        if (description == null || description.getBodyHtml() == null) {
            return;
        }
        ProductPagerAdapter tabs = new ProductPagerAdapter(getSupportFragmentManager());
        for (ProductDescriptionListResponse.BodyHtml section : description.getBodyHtml()) {
            // A section without a title gets an empty tab title.
            tabs.addFragment(ProductVPFragment.newInstance(section.getContent()), section.getTitle() != null ? section.getTitle().getName() : "");
        }
        ViewPager pager = findViewById(R.id.product_tabs_pager);
        pager.setAdapter(tabs);
        pager.setVisibility(View.VISIBLE);
    }

    private void showDetails() {
        // Only model, dispatch time and shipping time that are non-empty become rows; the list is
        // hidden when none are.
        ArrayList<HashMap<String, String>> details = new ArrayList<>();
        addDetail(details, R.string.label_model, product.getModel());
        addDetail(details, R.string.label_dispatch_time, product.getDispatchTime());
        addDetail(details, R.string.label_shipping_time, product.getShippingTime());
        RecyclerView list = findViewById(R.id.extra_details_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ExtraDetailsAdapter(this, details));
        list.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addDetail(ArrayList<HashMap<String, String>> details, int title, String value) {
        if (value != null && !value.isEmpty()) {
            HashMap<String, String> detail = new HashMap<>();
            // Each row is a map with the keys "Title" and "Value", the title resolved from its
            // string resource.
            detail.put("Title", getString(title));
            detail.put("Value", value);
            details.add(detail);
        }
    }

    /** A Shopify store's reviews come from its review app (ReviewViewModel: pages, votes, review page, write a review); other platforms' own reviews from StoreApi / PickupApi. */
    private void showReviews() {
        findViewById(R.id.reviews_layout).setVisibility(View.VISIBLE);
        // Each tap raises the page and loads the next one.
        findViewById(R.id.more_reviews_button).setOnClickListener(v -> loadReviews());
        if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
            reviewViewModel = new ViewModelProvider(this, new ProductReviewViewModelFactory(this)).get(ReviewViewModel.class);
            // The adapter calls back to show a review's photos or cast a vote on a review.
            reviewListAdapter = new ReviewListAdapter(this, images -> showReviewImages(images), (id, voteType, review) -> voteReview(id, voteType, review), product.getProductID());
            RecyclerView list = findViewById(R.id.review_list);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(reviewListAdapter);
            if (!AppConfig.writeReviewDisabled) {
                findViewById(R.id.write_review_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.submit_review_button).setOnClickListener(v -> submitReview());
            }
            if (AppConfig.writeReviewImageEnabled) {
                reviewImageAdapter = new ReviewImageAdapter(this, (position, holder) -> pickReviewImage(position), position -> {
                    // The int cast selects List.remove(int index), dropping the photo at that slot
                    // rather than looking up an equal object.
                    reviewImageAdapter.getBitmaps().remove((int) position);
                    reviewImageAdapter.notifyDataSetChanged();
                    return Unit.INSTANCE;
                });
                // Edit mode lets the user add and remove photos in the strip.
                reviewImageAdapter.setEditMode(true);
                RecyclerView images = findViewById(R.id.review_images);
                images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                images.setAdapter(reviewImageAdapter);
                images.setVisibility(View.VISIBLE);
            }
        } else {
            reviewAdapter = new ReviewAdapter(this);
        }
        // Loads page 1.
        loadReviews();
    }

    private void loadReviews() {
        reviewPage++;
        // The review-app path appends each page to the adapter's own list.
        if (reviewViewModel != null) {
            reviewViewModel.loadProductReviews(product.getProductID(), reviewPage, page -> {
                reviewListAdapter.getReviews().addAll(page.getReviews());
                reviewListAdapter.notifyDataSetChanged();
                // E.g. 10 shown of 25 keeps the more button visible.
                showMoreReviews(reviewListAdapter.getItemCount(), page.getReviewCount());
                return Unit.INSTANCE;
            }, this::logError);
            return;
        }
        JsonCallback<Product> reviews = new JsonCallback<Product>() {
            @Override
            public void onSuccess(Product data) {
                reviewAdapter.addReviews(data.getReviews());
                fill(R.id.platform_review_list, reviewAdapter);
                showMoreReviews(reviewAdapter.getCount(), data.getReviewCount());
            }

            @Override
            public void onError(String error) {
                MyApplicationKt.logException(new Exception(error), false);
            }
        };
        // Page 1 comes from StoreApi, and later pages come from PickupApi with the page number.
        if (reviewPage == 1) {
            StoreApi.fetchReviews(product.getProductID(), reviews);
        } else {
            PickupApi.fetchReviews(reviews, product.getProductID(), reviewPage);
        }
    }

    private void showMoreReviews(int shown, Integer total) {
        // Hidden when the total is unknown or every review is already shown.
        findViewById(R.id.more_reviews_button).setVisibility(total != null && shown < total ? View.VISIBLE : View.GONE);
    }

    private Unit showReviewImages(List<String> urls) {
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        for (String url : urls) {
            ImageView image = new ImageView(this);
            // Each URL is loaded by Glide into its own view; adjustViewBounds keeps the picture's
            // proportions, and the stack scrolls inside a dialog.
            image.setAdjustViewBounds(true);
            Glide.with(this).load(url).into(image);
            images.addView(image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(images);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(scroll);
        dialog.show();
        return Unit.INSTANCE;
    }

    /** A vote: the review's counts as the server answers them, the voter's up/down mark as voted. */
    private Unit voteReview(String id, String voteType, ReviewsItem review) {
        reviewViewModel.voteAnswer(id, new VoteAnswerRequestBody(voteType), voted -> {
            for (ReviewsItem item : voted.getReviews()) {
                // Counts are copied only from the returned review whose id matches.
                if (id.equals(item.getId())) {
                    review.setVotesUp(item.getVotesUp());
                    review.setVotesDown(item.getVotesDown());
                }
            }
            // The suffix of the vote type sets the marks, and a type ending in neither clears
            // both.
            review.setUpVoted(voteType.endsWith("upvote"));
            review.setDownVoted(voteType.endsWith("downvote"));
            reviewListAdapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }, this::showError);
        // Returns at once; the review changes only when the server answers.
        return Unit.INSTANCE;
    }

    private Unit pickReviewImage(int position) {
        // Kept so the result can fill the same slot.
        reviewImagePosition = position;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REVIEW_IMAGE_REQUEST);
        return Unit.INSTANCE;
    }

    /** The picked photo fills the tapped slot of the review's images. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REVIEW_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                List<Bitmap> bitmaps = reviewImageAdapter.getBitmaps();
                // A slot inside the list is replaced, and any other is appended; e.g. with 2
                // photos, slot 2 adds a third.
                if (reviewImagePosition < bitmaps.size()) {
                    bitmaps.set(reviewImagePosition, bitmap);
                } else {
                    bitmaps.add(bitmap);
                }
                reviewImageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A photo that cannot be decoded is logged, and the list is left unchanged.
                MyApplicationKt.logException(e, false);
            }
        }
    }

    private void submitReview() {
        JSONArray files = new JSONArray();
        if (reviewImageAdapter != null) {
            // Each photo is encoded, and the array is sent as one JSON string in the body.
            for (Bitmap bitmap : reviewImageAdapter.getBitmaps()) {
                files.put(ImageChooserDialog.encodeBitmap(bitmap));
            }
        }
        ProductReviewBody review = new ProductReviewBody(AppConfig.APP_ID, text(R.id.review_author), text(R.id.review_email), product.getProductID(),
                String.valueOf((int) ((RatingBar) findViewById(R.id.review_rating)).getRating()), text(R.id.review_title), text(R.id.review_message), product.getName(), files.toString());
        // Reached only on the review-app path, where the submit button is wired; success earns
        // "review" reward points.
        reviewViewModel.submitReview(review, response -> {
            AppUtils.showToast(this, getString(R.string.review_submitted_message));
            LoyaltyRewards.earnRewardPoints("review");
            return Unit.INSTANCE;
        }, this::showError);
    }

    /** The product's questions and answers (SupportViewModel), answer votes, and a question to ask. */
    private void showQuestions() {
        findViewById(R.id.questions_layout).setVisibility(View.VISIBLE);
        supportViewModel = new ViewModelProvider(this, new ProductDetailViewModelFactory(this)).get(SupportViewModel.class);
        RecyclerView list = findViewById(R.id.question_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list gets its adapter only when the questions arrive, built from a copy of their
        // data.
        supportViewModel.loadProduct(product.getProductID(), questions -> {
            list.setAdapter(new QuestionAdapter(new ArrayList<>(questions.getData()), this, (answerId, voteType, answer) -> voteAnswer(answerId, voteType, answer, list)));
            return Unit.INSTANCE;
        }, this::logError);
        // Sends the typed question, email and name with the app id and product id; success earns
        // "question" reward points.
        findViewById(R.id.ask_question_button).setOnClickListener(v -> supportViewModel.askQuestion(
                new AskQuestionRequestBody(text(R.id.question_edittext), text(R.id.question_email), text(R.id.question_name), AppConfig.APP_ID, product.getProductID()), body -> {
                    AppUtils.showToast(this, getString(R.string.question_submitted_message));
                    LoyaltyRewards.earnRewardPoints("question");
                    return Unit.INSTANCE;
                }, this::showError));
    }

    private Unit voteAnswer(int answerId, String voteType, AnswersItem answer, RecyclerView list) {
        supportViewModel.voteAnswer(answerId, new VoteAnswerRequestBody(voteType), (AskQuestionResponse voted) -> {
            for (QuestionsData question : voted.getData()) {
                for (AnswersItem item : question.getAnswers()) {
                    // getId is boxed, so it is checked for null before the comparison unboxes it.
                    if (item.getId() != null && item.getId() == answerId) {
                        answer.setVotesUp(item.getVotesUp());
                        answer.setVotesDown(item.getVotesDown());
                    }
                }
            }
            answer.setUpVoted(voteType.endsWith("upvote"));
            answer.setDownVoted(voteType.endsWith("downvote"));
            // Redraws the list so the new counts and marks show.
            list.getAdapter().notifyDataSetChanged();
            return Unit.INSTANCE;
        }, this::showError);
        return Unit.INSTANCE;
    }

    private void showWidgets(int listId, ArrayList<Product.ProductWidget> widgets) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each widget is a titled row of products, shown in a vertical list.
        list.setAdapter(new WidgetAdapter(this, widgets, "ProductDetails"));
    }

    /** The products seen before this one (the cart database's recently viewed), then this one joins them. */
    private void showRecentlyViewed() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Newest first (id descending), without the product on display.
        ArrayList<Product> viewed = new ArrayList<>(UiHelper.Companion.excludeProduct(CartDatabase.getRecentlyViewed(" ORDER BY id DESC", db), product.getProductID()));
        // The section stays empty when no other product was viewed.
        if (!viewed.isEmpty()) {
            Product.ProductWidget widget = new Product.ProductWidget();
            widget.setWidget_title(getString(R.string.recently_viewed_title));
            widget.setWidgetProductList(viewed);
            showWidgets(R.id.recently_viewed_list, new ArrayList<>(Collections.singletonList(widget)));
        }
        // Removing before adding moves this product to the newest record instead of storing it
        // twice.
        CartDatabase.removeRecentlyViewed(product.getProductID(), db);
        CartDatabase.addRecentlyViewed(product, db);
    }
}
