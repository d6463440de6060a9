/*
 * Drives one order from the choice of address to payment. onCreate wires the shipping-rate,
 * discount and gift-card controls to CheckoutMutations calls, and each result comes back through
 * onUiThread to refresh the total. A pickup order goes straight to checkout(); any other order
 * waits for a tap on an address. checkout() creates or updates the remote checkout, and
 * showCheckout() then loads the summary, shipping rates and payment gateways. The checkout id
 * stored under CHECKOUT_ID in AppPreferences carries over between visits: it is reused until an
 * update fails or a paid order is shown, and then it is cleared.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.model.Address;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Order;
import app.model.PaymentGateway;
import app.model.Product;
import app.model.ProductItem;

import com.google.gson.Gson;
import com.jayleighs.R;
import com.qualaro.robin.adapter.GatewayAdapter;
import com.qualaro.robin.adapter.OrderSummaryAdapter;
import com.qualaro.robin.adapter.ShippingAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckoutProducts;
import com.qualaro.robin.kotlin.checkout.CheckoutMutations;
import com.qualaro.robin.kotlin.checkout.CheckoutQueries;
import com.qualaro.robin.kotlin.checkout.cart.Cart;
import com.qualaro.robin.kotlin.checkout.cart.CartItem;
import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest;
import com.qualaro.robin.kotlin.prefs.AppPreferences;
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys;
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel.CartViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel;
import com.qualaro.robin.kotlin.viewmodel2.CustomDeliveryViewModel;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

/**
 * The checkout of the current order (AccountNavigator.openCheckout). First its shipping address: a signed-in Shopify
 * customer's saved addresses, or the address book (a new one is saved by NewAddressActivity and listed again); a pickup
 * order has the store's. Then the Shopify checkout (created, or the saved one updated)
 * with its shipping rates, discount code (the stacked-discount check first where the store has it), gift card, order
 * summary and payment gateways; "Make Payment" opens its web checkout page, and back from there the order of a paid
 * checkout is fetched and tagged.
 */
public class CheckoutActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the two returns apart
     * by them.
     */
    private static final int NEW_ADDRESS = 1;
    private static final int PAYMENT = 2;
    /**
     * The shared current order, passed to every mutation; showTotal reads its totalPrice after
     * each mutation's callback.
     */
    private Order order;
    /**
     * Row positions in the address list match indexes here, because showAddresses builds its rows
     * from this list in the same order.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * Filled by fetchShippingRates in showCheckout; a tapped row's position indexes into it.
     */
    private List<ProductItem> rates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        order = AppConfig.getCurrentOrder();
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackCheckout(this, order.orderedItems.size());
        ((ListView) findViewById(R.id.checkout_addresses)).setOnItemClickListener((parent, view, position, id) -> {
            // The address is set on the order before checkout() so that the create or update call
            // carries it.
            order.shippingAddress = addresses.get(position);
            checkout();
        });
        findViewById(R.id.checkout_new_address).setOnClickListener(v -> startActivityForResult(new Intent(this, NewAddressActivity.class), NEW_ADDRESS));
        ListView rateList = findViewById(R.id.checkout_shipping_rates);
        rateList.setOnItemClickListener((parent, view, position, id) -> {
            ((ShippingAdapter) rateList.getAdapter()).setSelectedPosition(position);
            // The full rate list goes along with the chosen handle; only the total is refreshed on
            // success.
            CheckoutMutations.Companion.updateShippingRate(order.checkoutID, rates, rates.get(position).handle, onUiThread(o -> showTotal()));
        });
        findViewById(R.id.checkout_apply_discount).setOnClickListener(v -> applyDiscount(text(R.id.checkout_discount_code)));
        findViewById(R.id.checkout_remove_discount).setOnClickListener(v -> {
            // With the flag on, only the configured coupon code is removed; otherwise every
            // discount on the order is reset.
            if (AppConfig.ZERO_DISCOUNT_COUPON) {
                CheckoutMutations.Companion.removeDiscountCode(AppConfig.ZERO_DISCOUNT_COUPON_CODE, order, onUiThread(o -> showTotal()));
            } else {
                CheckoutMutations.Companion.resetDiscounts(order, onUiThread(o -> showTotal()));
            }
        });
        findViewById(R.id.checkout_apply_gift_card).setOnClickListener(v -> CheckoutMutations.Companion.applyGiftCards(
                Collections.singletonList(text(R.id.checkout_gift_card)), order, onUiThread(o -> showTotal())));
        findViewById(R.id.checkout_remove_gift_card).setOnClickListener(v -> CheckoutMutations.Companion.removeGiftCard(order, onUiThread(o -> showTotal())));
        findViewById(R.id.checkout_pay).setOnClickListener(v -> {
            // The analytics event is sent before leaving for the browser.
            recordCheckoutLink();
            // onActivityResult looks up the order for PAYMENT whatever result code the browser
            // returns.
            startActivityForResult(new Intent(this, BrowserActivity.class).putExtra("url", order.shopifyCheckoutURL).putExtra("screenName", "Checkout"), PAYMENT);
        });
        // A pickup order skips the address step and builds its checkout at once.
        if (order.storePickup) {
            checkout();
        } else {
            showAddresses();
        }
    }

    private String text(int id) {
        // Trimmed, so spaces typed around a code or gift card never reach the mutation.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    /** The checkout link's event (LiveAnalytics) for the order's products that came from a live sale's campaign. */
    private void recordCheckoutLink() {
        List<BlynkAnalyticsCheckoutProducts> products = new ArrayList<>();
        for (Product line : order.orderedItems) {
            // Lines with a null or empty campaignId are skipped.
            if (line.campaignId != null && !line.campaignId.isEmpty()) products.add(new BlynkAnalyticsCheckoutProducts(line.productID, line.name, line.campaignId));
        }
        // No event is sent when no line came from a campaign.
        if (products.isEmpty()) return;
        BlynkAnalyticsViewModel analytics = new ViewModelProvider(this, new BlynkViewModelFactory(this)).get(BlynkAnalyticsViewModel.class);
        LiveAnalytics.companion.sendLiveVideoEvent(analytics, products.toArray(new BlynkAnalyticsCheckoutProducts[0]), LiveAnalytics.getCheckoutLinkClickedEvent(), LiveAnalytics.getLiveSource());
    }

    private List<Address> addressBook() {
        return CartDatabase.getUsers("", MyApplicationKt.app.getDatabaseHelper());
    }

    private void showAddresses() {
        // A signed-in customer on the Shopify platform sees their saved addressList; anyone else
        // sees the local address book.
        addresses = AppConfig.STORE_PLATFORM.equalsIgnoreCase("Shopify") && Customer.getCurrentUser() != null ? Customer.getCurrentUser().addressList : addressBook();
        List<String> rows = new ArrayList<>();
        for (Address address : addresses) {
            rows.add(address.getName() + ", " + address.getAddress1() + ", " + address.getCity() + " " + address.getZipcode());
        }
        ((ListView) findViewById(R.id.checkout_addresses)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Creates the order's checkout (a pickup order's as a pickup checkout), or updates the saved one; one that cannot be updated is left for a new one. */
    private void checkout() {
        // An empty value means no saved checkout; String.valueOf turns whatever is stored into
        // text for that test.
        String saved = String.valueOf(AppPreferences.INSTANCE.get("CHECKOUT_ID", ""));
        if (saved.isEmpty()) {
            if (order.storePickup) {
                CheckoutMutations.Companion.createPickupCheckout(order, onUiThread(o -> showCheckout()));
            } else {
                CheckoutMutations.Companion.createCheckout(order, onUiThread(o -> showCheckout()));
            }
            return;
        }
        JsonCallback<Order> updated = new JsonCallback<Order>() {
            @Override
            public void onSuccess(Order data) {
                runOnUiThread(CheckoutActivity.this::showCheckout);
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    // Clearing the id first makes the retried checkout() take the create branch,
                    // so a failed update retries at most once; a failed create reports through
                    // onUiThread instead.
                    AppPreferences.INSTANCE.put("CHECKOUT_ID", "");
                    checkout();
                });
            }
        };
        if (order.storePickup) {
            CheckoutMutations.Companion.updatePickupCheckoutAttributes(order, saved, updated);
        } else {
            CheckoutMutations.Companion.updateCheckoutAttributes(order, saved, updated);
        }
    }

    private void showCheckout() {
        // The checkout steps appear only once a checkout exists.
        findViewById(R.id.checkout_steps).setVisibility(View.VISIBLE);
        OrderSummaryAdapter summary = new OrderSummaryAdapter(this);
        summary.setItems(order.orderedItems);
        ((ListView) findViewById(R.id.checkout_summary)).setAdapter(summary);
        // The total is shown at once; the shipping rates and gateways arrive separately by their
        // own callbacks.
        showTotal();
        CheckoutQueries.Companion.fetchShippingRates(order.checkoutID, onUiThread(list -> {
            // The whole list is replaced and a new adapter is built, so any earlier rate selection
            // is dropped.
            rates = list;
            ((ListView) findViewById(R.id.checkout_shipping_rates)).setAdapter(new ShippingAdapter(this, rates));
        }));
        StoreApi.fetchJson(AppConfig.BASE_API_URL + "/paymentGateways?appid=" + AppConfig.APP_ID, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("gateways");
                // A response without a gateways array leaves the gateway list empty.
                if (list == null) return;
                // Gson maps each array element to a PaymentGateway; the list from Arrays.asList
                // has a fixed size.
                List<PaymentGateway> gateways = Arrays.asList(new Gson().fromJson(list.toString(), PaymentGateway[].class));
                ((ListView) findViewById(R.id.checkout_gateways)).setAdapter(new GatewayAdapter(CheckoutActivity.this, gateways));
            }

            // Gateway errors are ignored and the list stays as it was.
            @Override
            public void onError(String error) {
            }
        });
    }

    private void showTotal() {
        ((TextView) findViewById(R.id.checkout_total)).setText(getString(R.string.label_total) + " " + PriceFormatter.format(order.totalPrice));
    }

    private void applyDiscount(String code) {
        if (!AppConfig.stackDiscountEnabled) {
            CheckoutMutations.Companion.applyDiscountCode(code, order, onUiThread(o -> showTotal()));
            return;
        }
        // The view model is scoped to this activity, so repeated taps reuse one instance.
        CustomDeliveryViewModel viewModel = new ViewModelProvider(this, new CartViewModelFactory(this)).get(CustomDeliveryViewModel.class);
        viewModel.requestStackDiscount(AppConfig.APP_ID, stackDiscountRequest(code), response -> {
            // A response with no data counts as no error, and the code is applied.
            String message = response.getData() == null ? null : response.getData().getErrorMessage();
            if (message == null || message.isEmpty()) {
                CheckoutMutations.Companion.applyDiscountCode(code, order, onUiThread(o -> showTotal()));
            } else {
                showError(message);
            }
            // The callbacks are Kotlin functions, so each one returns Unit.
            return Unit.INSTANCE;
        }, error -> {
            showError(error.getMessage());
            return Unit.INSTANCE;
        });
    }

    /** The stacked-discount check's cart: the order's lines with their prices in cents, and the code as its coupon. */
    private StackDiscountRequest stackDiscountRequest(String code) {
        List<CartItem> items = new ArrayList<>();
        int total = 0;
        for (Product line : order.orderedItems) {
            // Rounding absorbs float error: a selling price of 12.99 times 100 comes out just
            // under 1299 and rounds to 1299 cents.
            int price = Math.round(line.getSellingPrice() * 100);
            // For example, 1299 cents with quantity 2 gives a line price of 2598.
            int linePrice = price * line.getQuantity();
            // The line total fills three of the item's amounts, and the unit price one.
            items.add(new CartItem(linePrice, linePrice, price, line.getProductID(), line.getQuantity(), linePrice, AppUtils.toVariantId(line.getOptionString())));
            // The cart total is the sum of the line prices; lines of 2598 and 500 give 3098.
            total += linePrice;
        }
        return new StackDiscountRequest(new Cart(items, total), Collections.singletonList(code));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW_ADDRESS) {
            // The list is rebuilt so that a newly saved address appears.
            showAddresses();
        } else if (requestCode == PAYMENT) {
            // Success here means the checkout became an order, which is treated as paid.
            CheckoutQueries.Companion.fetchOrderId(order.checkoutID, new JsonCallback<String>() {
                @Override
                public void onSuccess(String orderId) {
                    runOnUiThread(() -> showOrder(orderId));
                }

                @Override
                public void onError(String error) {
                    // the checkout is not paid
                }
            });
        }
    }

    /** The order of the paid checkout: tagged on the backend and shown; the next checkout is a new one. */
    private void showOrder(String orderId) {
        order.orderID = orderId;
        // The same formatted id is used for the tag and for the text shown.
        StoreApi.addTagsToOrder(AppUtils.formatId(orderId));
        // With the id cleared, the next checkout() creates a new checkout instead of updating the
        // paid one.
        AppPreferences.INSTANCE.put("CHECKOUT_ID", "");
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackOrder(this, order);
        ((TextView) findViewById(R.id.checkout_order_id)).setText(getString(R.string.order_id_label) + " " + AppUtils.formatId(orderId));
    }

    /** A checkout callback answering on the main thread: success goes to next, an error is shown. */
    private <T> JsonCallback<T> onUiThread(Consumer<T> next) {
        return new JsonCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Results may arrive off the main thread, so both branches post to it before
                // touching views.
                runOnUiThread(() -> next.accept(data));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> showError(error));
            }
        };
    }

    private void showError(String error) {
        // A null, empty or "generic" error shows the generic message, "invalid_coupon" shows the
        // coupon message, and any other text is shown as it is.
        AppUtils.showMessage(this, error == null || error.isEmpty() || error.equals("generic") ? getString(R.string.generic_error_message)
                : error.equals("invalid_coupon") ? getString(R.string.invalid_coupon_message) : error);
    }
}
