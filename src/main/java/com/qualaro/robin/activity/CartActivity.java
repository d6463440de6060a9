/*
 * Runs the cart screen. onCreate loads the cart lines from the local database, mirrors them as
 * text rows with a running total, and sets up whichever delivery pickers the store config enables.
 * Quantity changes go through QuantityLimits, may swap a line to a pack variant found in
 * storeProducts, and are saved to the database before the rows are redrawn. Checkout is a chain: a
 * guest signs in first (onResume picks the flow up again), then checkStock refreshes stock and
 * limits, linesCanCheckOut vets each line, and checkOut validates the delivery choices, builds the
 * Order and opens the checkout. The delivery fields are filled by the pickers' listeners and read
 * in checkOut.
 */
package com.qualaro.robin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.features.DiscountTiers;
import app.features.QuantityLimits;
import app.features.SubscriptionWidget;
import app.model.AppConfig;
import app.model.Customer;
import app.model.DeliveryArea;
import app.model.Order;
import app.model.Product;
import app.model.ProductVariant;
import app.storepickup.PickupApi;
import app.storepickup.ZapietDeliveryOptions;

import com.jayleighs.R;
import com.qualaro.robin.adapter.PrivateDeliverySlotAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.analytics.delivery.Barangay;
import com.qualaro.robin.kotlin.analytics.delivery.CustomDeliveryResponse;
import com.qualaro.robin.kotlin.analytics.delivery.DeliveryDetails;
import com.qualaro.robin.kotlin.checkout.delivery.PrivateDeliveryCheckoutRequest;
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData;
import com.qualaro.robin.kotlin.data.request.CustomDeliveryRequest;
import com.qualaro.robin.kotlin.data.response.delivery.DeliveryDetail;
import com.qualaro.robin.kotlin.delivery.pickup.model.CustomDeliveryPickupResponse;
import com.qualaro.robin.kotlin.delivery.pickup.model.PickupTimeslot;
import com.qualaro.robin.kotlin.viewmodel.CartViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel2.CustomDeliveryViewModel;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.PriceFormatter;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/**
 * The cart: the cart database's lines as "name x quantity" with -/+ (within the lines' QuantityLimits, saved to the
 * database; with quantity breaks a line takes the pack variant of its quantity) and their total in {@link #cartTotal}; the
 * stock and limits of the lines come from the checkout availability check. The delivery choices the store offers (delivery area and slot, private delivery slot, custom delivery/pickup, Zapiet pickup/delivery)
 * go into the order that the checkout button builds and hands to the checkout (Bold recurring carts to Bold's checkout).
 */
public class CartActivity extends AppCompatActivity {
    /** Country of the delivery areas asked for (StoreApi). */
    public static String countryCode = "";
    /** Checkout attribute key the delivery areas name (StoreApi). */
    public static String checkoutAttributeKey;
    /** Sum of selling price x quantity of the cart's products. */
    public static float cartTotal;
    /** Zapiet delivery/pickup choice of this cart (hidden when the store has no Zapiet). */
    public ZapietDeliveryOptions deliveryOptions;
    /**
     * The same Product objects are shown, edited by changeQuantity, refreshed by checkStock and
     * put into the order, so a change to a line is seen by all of these.
     */
    private List<Product> lines;
    /**
     * Backs the list adapter directly. showLines clears and refills it in place so the adapter
     * keeps the same list.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Non-null once an area is picked. Only then does checkOut add the area name and slot to the
     * order's attributes.
     */
    private DeliveryArea deliveryArea;
    private String deliverySlot;
    /**
     * Replaced rather than edited on each select and deselect, so a deselect leaves an empty
     * request instead of the old slot's values.
     */
    private PrivateDeliveryCheckoutRequest privateDelivery = new PrivateDeliveryCheckoutRequest();
    /** The custom delivery chosen (delivery or pickup), validated by the backend at each checkout. */
    private CustomDeliveryCheckoutData customDelivery = new CustomDeliveryCheckoutData();
    /**
     * Lets checkOut call itself once the backend accepts the custom delivery. It is reset to false
     * when the order is built, so the next checkout is validated again.
     */
    private boolean customDeliveryValidated;
    private CustomDeliveryViewModel customDeliveryViewModel;
    /** The cart's products as the store has them, with their quantity-break variants. */
    private List<Product> storeProducts = new ArrayList<>();
    /** A guest's checkout waits for the sign-in. */
    private boolean signingIn;

    /** The toolbar cart icon of the store config (AppConfig.TOOLBAR_CART_ICON) on a screen: a tap opens the cart. */
    public static void showCartIcon(Activity activity) {
        ImageView icon = activity.findViewById(R.id.toolbar_cart_icon);
        // An empty icon setting keeps the layout's own image. The click listener is set either
        // way.
        if (!AppConfig.TOOLBAR_CART_ICON.isEmpty()) ImageLoader.with(activity).load(AppConfig.TOOLBAR_CART_ICON).into(icon);
        icon.setOnClickListener(v -> activity.startActivity(new Intent(activity, CartActivity.class)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        lines = CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "");
        ListView cartList = findViewById(R.id.cart_list);
        // getView adds the -/+ listeners on every call, so the buttons of a recycled row always
        // act on its current position.
        cartList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_cart_line, R.id.cart_line_text, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.cart_line_minus).setOnClickListener(v -> changeQuantity(position, "minus"));
                row.findViewById(R.id.cart_line_plus).setOnClickListener(v -> changeQuantity(position, "plus"));
                return row;
            }
        });
        showLines();
        // Created on every screen. checkOut consults it only when
        // AppConfig.zapietDeliveryOptionsEnabled is set.
        deliveryOptions = new ZapietDeliveryOptions(this, this);
        if (AppConfig.deliverySlotEnabled) showDeliveryAreas();
        if (AppConfig.privateDeliveryEnabled) showPrivateDeliverySlots();
        if (AppConfig.customDeliveryEnabled) showCustomDelivery();
        // This first check only refreshes each line's stock and limits; false keeps it from going
        // on to checkout.
        checkStock(false);
        if (AppConfig.quantityBreaksEnabled) {
            // storeProducts stays the empty list until this answer arrives. changeQuantity passes
            // whatever the field holds at the time.
            StoreApi.fetchProductsList(CartDatabase.getCartProductIds(MyApplicationKt.app.getDatabaseHelper()), new StoreApi.ApiCallbackAdapter() {
                @Override
                public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                    storeProducts = shopifyProducts;
                }
            });
        }
        findViewById(R.id.cart_checkout).setOnClickListener(v -> {
            // A guest is sent to the account screen and the checkout waits for onResume. A
            // signed-in customer goes straight to the stock check with checkout true.
            signingIn = Customer.getCurrentUser() == null;
            if (signingIn) AccountNavigator.openAccount(this, this);
            else checkStock(true);
        });
    }

    /** Back from the account a guest was sent to: signed in, on to the checkout. */
    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed. onResume also runs on first start and on return from other
        // screens, and a guest who comes back unsigned stays flagged until a later resume finds
        // them signed in.
        if (signingIn && Customer.getCurrentUser() != null) {
            signingIn = false;
            checkStock(true);
        }
    }

    private void showLines() {
        rows.clear();
        // Lines priced 2.50 x 2 and 4.00 x 1 give the rows "A x 2" and "B x 1" and a cartTotal of
        // 9.00.
        float total = 0;
        for (Product product : lines) {
            rows.add(product.getName() + " x " + product.getQuantity());
            total += product.getSellingPrice() * product.getQuantity();
        }
        cartTotal = total;
        ((ArrayAdapter<?>) ((ListView) findViewById(R.id.cart_list)).getAdapter()).notifyDataSetChanged();
        ((TextView) findViewById(R.id.cart_total)).setText(getString(R.string.label_total) + " " + PriceFormatter.format(cartTotal));
    }

    /** One step down or up; QuantityLimits may refuse it (with its alert) or move it to the line's multiple. */
    private void changeQuantity(int position, String sign) {
        Product line = lines.get(position);
        int oldQty = line.getQuantity();
        // Starts as the number of whole multiples in the old quantity: quantity 12 with multiple 5
        // gives 2. With no multiple it is 0.
        AtomicInteger multipleCount = new AtomicInteger(line.getMultiple() == null ? 0 : oldQty / line.getMultiple());
        // The lambda restores a product's previous quantity when QuantityLimits undoes a change.
        // Only a true return goes on to change the line.
        if (new QuantityLimits().applyQuantityChange(line, position, oldQty, lines, sign, multipleCount, new AtomicBoolean(false),
                (product, previousQuantity) -> product.setQuantity(previousQuantity), this)) {
            // The step of 1 is applied to the quantity as applyQuantityChange left it, not to
            // oldQty.
            int quantity = line.getQuantity() + (sign.equals("plus") ? 1 : -1);
            // A minus from 1 would reach 0. The line is left as it is rather than removed, and
            // nothing is saved.
            if (quantity < 1) return;
            line.setQuantity(quantity);
            // The current option title is kept before a pack variant can overwrite it.
            line.prevOptionTitle = line.getOptionTitle();
            ProductVariant pack = DiscountTiers.findVariantForCart(storeProducts, lines, line);
            // With no pack found, the line keeps its variant and price. Otherwise the variant id,
            // title and price all switch, so the saved line and cartTotal use the pack's price.
            if (pack != null) {
                line.setOptionString(pack.getVariantId());
                line.setOptionTitle(pack.getVariantTitle());
                line.setSellingPrice(pack.getSellingPrice());
            }
            // Saved before the redraw so the database and the rows agree.
            CartDatabase.updateCartItem(line);
            showLines();
        }
    }

    /** Asks the backend for the lines' stock and minmaxify limits; for a checkout, then checks the lines and places the order. */
    private void checkStock(boolean checkout) {
        // Each line is sent as product id, the variant id AppUtils.toVariantId takes from its
        // option string, and quantity.
        JSONArray cart = new JSONArray();
        try {
            for (Product line : lines) {
                cart.put(new JSONObject().put("product_id", line.getProductID()).put("variant_id", AppUtils.toVariantId(line.getOptionString())).put("quantity", line.getQuantity()));
            }
            StoreApi.checkoutAvailability(new JSONObject().put("cart", cart).toString(), new StoreApi.ApiCallbackAdapter() {
                @Override
                public void onProductsLoaded(List<Product> stock, List<Product> shopifyProducts) {
                    for (Product line : lines) {
                        for (Product answer : stock) {
                            // Matched by variant id, not by position. A line with no answer keeps
                            // its earlier stock and limit values, and if two answers share an id
                            // the later one wins.
                            if (AppUtils.toVariantId(answer.getOptionString()).equals(AppUtils.toVariantId(line.getOptionString()))) {
                                line.setIsStockAvailable(answer.isStockAvailable());
                                line.setAvailableQuantity(answer.getAvailableQuantity());
                                line.setMin_inventory_quantity(answer.getMin_inventory_quantity());
                                line.setMax_inventory_quantity(answer.getMax_inventory_quantity());
                                line.setMultiple(answer.getMultiple());
                                line.setCombine(answer.getCombine());
                            }
                        }
                    }
                    // Only a checkout run goes on from here; the first check from onCreate only
                    // updates the lines.
                    if (checkout && linesCanCheckOut()) checkOut();
                }
            });
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
    }

    /** A line out of stock shows its message; one past its minmaxify limits the alert of QuantityLimits.clampQuantity (a
     *  product's quantity summed over its variants where it combines them, a multiple it would round to), or of
     *  CartDatabase's min/max check at the limit it clamps a plain line to. */
    private boolean linesCanCheckOut() {
        for (Product line : lines) {
            if (!line.isStockAvailable()) {
                AppUtils.showMessage(this, line.getName() + ": " + getString(R.string.out_of_stock_text));
                return false;
            }
            // Lines without both limits skip the quantity checks but have already passed the stock
            // check above.
            if (line.getMin_inventory_quantity() == null || line.getMax_inventory_quantity() == null) continue;
            int quantity = line.getQuantity();
            // Set true before each line so that clampQuantity can clear it for this line alone. It
            // is read after the clamp.
            AppConfig.minMaxifyCombineProductValid = true;
            // clampQuantity may change the line's quantity. The original is kept in quantity and
            // put back below, so this check only reports and never edits the cart.
            new QuantityLimits().clampQuantity(line, quantity, lines, this);
            if (line.getMultiple() == null && line.getCombine() == null) {
                // For a plain line, a clamp down means it was over its maximum and a clamp up
                // means it was under its minimum, and the matching alert is shown. With a maximum
                // of 5, a quantity of 7 is clamped to 5 and the max alert is shown.
                if (line.getQuantity() < quantity) CartDatabase.checkMaxQuantity(line, this);
                if (line.getQuantity() > quantity) CartDatabase.checkMinQuantity(line, false, this);
            }
            // For a line with a multiple, any change made by the clamp makes it invalid. Otherwise
            // validity rests on minMaxifyCombineProductValid alone.
            boolean valid = AppConfig.minMaxifyCombineProductValid && (line.getMultiple() == null || line.getQuantity() == quantity);
            line.setQuantity(quantity);
            // Stops at the first invalid line, so later lines are neither checked nor alerted.
            if (!valid) return false;
        }
        return true;
    }

    /** The order of the cart lines and the chosen delivery, as the current order, to the checkout; a Zapiet cart is synced first. */
    private void checkOut() {
        // Recurring carts leave this flow: no delivery validation happens and no Order is built
        // here.
        if (SubscriptionWidget.hasRecurringItems(lines)) {
            SubscriptionWidget.checkoutRecurring(this, this, lines);
            return;
        }
        if (AppConfig.zapietDeliveryOptionsEnabled && !deliveryOptions.validateCheckout()) return;
        // The first pass asks the backend to accept customDelivery and returns. On acceptance the
        // flag is set and checkOut runs again to build the order. A refusal shows a message and
        // leaves the flag false.
        if (AppConfig.customDeliveryEnabled && !customDeliveryValidated) {
            customDeliveryViewModel.submitCustomDeliveryCheckout(customDelivery, valid -> {
                customDeliveryValidated = true;
                checkOut();
                return Unit.INSTANCE;
            }, refused -> {
                AppUtils.showMessage(this, getString(R.string.custom_delivery_unavailable_message));
                return Unit.INSTANCE;
            });
            return;
        }
        // Reset before building, so the next checkout validates whatever custom delivery is chosen
        // then.
        customDeliveryValidated = false;
        Order order = new Order();
        order.setOrderedItems(lines);
        order.setTotalPrice(cartTotal);
        order.privateDeliveryCheckoutRequest = privateDelivery;
        order.customDeliveryCheckoutData = customDelivery;
        try {
            // put returns the same JSONObject, so the area name and the slot both go in. With
            // org.json a null slot adds no key.
            if (deliveryArea != null) order.customAttributes.put(checkoutAttributeKey, deliveryArea.name).put("Delivery slot", deliverySlot);
            // This replaces customAttributes with a copy of deliveryOptions.deliveryDetails, so
            // any area attributes put above are not kept.
            if (AppConfig.zapietDeliveryOptionsEnabled && deliveryOptions.deliveryDetails != null) order.customAttributes = new JSONObject(deliveryOptions.deliveryDetails.toString());
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
        // Stored as the current order before either checkout path opens. The pickup fields set
        // below land on this same object.
        AppConfig.setCurrentOrder(order);
        if (!AppConfig.zapietDeliveryOptionsEnabled) {
            AccountNavigator.openCheckout(order, this, false);
            return;
        }
        // When deliveryType is 2, the order is marked storePickup and gets the address that
        // deliveryOptions builds.
        if (deliveryOptions.deliveryType == 2) {
            order.storePickup = true;
            order.shippingAddress = deliveryOptions.buildAddress();
        }
        // The checkout opens only after the cart sync answers. An error shows its message and no
        // checkout opens. An empty id adds no _ZapietId attribute.
        PickupApi.syncCart(deliveryOptions, lines, new JsonCallback<String>() {
            @Override
            public void onSuccess(String zapietId) {
                try {
                    if (!zapietId.isEmpty()) order.customAttributes.put("_ZapietId", zapietId);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                }
                AccountNavigator.openCheckout(order, CartActivity.this, false);
            }

            @Override
            public void onError(String error) {
                AppUtils.showMessage(CartActivity.this, error);
            }
        });
    }

    /** The store's delivery areas (of countryCode); an area's slots of today; the chosen ones go into the order's attributes. */
    private void showDeliveryAreas() {
        Spinner areas = findViewById(R.id.cart_delivery_areas);
        Spinner slots = findViewById(R.id.cart_delivery_slots);
        StoreApi.fetchDeliveryAreas(new JsonCallback<List<DeliveryArea>>() {
            @Override
            public void onSuccess(List<DeliveryArea> data) {
                List<String> names = new ArrayList<>();
                for (DeliveryArea area : data) names.add(area.name);
                areas.setAdapter(new ArrayAdapter<>(CartActivity.this, android.R.layout.simple_spinner_item, names));
                areas.setVisibility(View.VISIBLE);
                // Picking an area fetches that area's slots for today's date from the device clock
                // and rebuilds the slot spinner. An error on either fetch changes nothing on
                // screen.
                areas.setOnItemSelectedListener(selected(position -> {
                    deliveryArea = data.get(position);
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    StoreApi.fetchDeliverySlots(today, deliveryArea, new JsonCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> times) {
                            slots.setAdapter(new ArrayAdapter<>(CartActivity.this, android.R.layout.simple_spinner_item, times));
                            slots.setVisibility(View.VISIBLE);
                            slots.setOnItemSelectedListener(selected(slot -> deliverySlot = times.get(slot)));
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                }));
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /** The private delivery slots of the backend; the chosen slot is the order's private delivery request. */
    private void showPrivateDeliverySlots() {
        CustomDeliveryViewModel viewModel = new ViewModelProvider(this, new CartViewModelFactory(this)).get(CustomDeliveryViewModel.class);
        // Slots appear only when the answer has slot details. Without them the list is left as
        // laid out and privateDelivery stays empty.
        viewModel.requestPrivateDelivery(AppConfig.APP_ID, "delivery", response -> {
            if (response.getSlot_details() == null) return Unit.INSTANCE;
            PrivateDeliverySlotAdapter adapter = new PrivateDeliverySlotAdapter(this, response.getSlot_details(), 0, "");
            adapter.setSelectionListener(new PrivateDeliverySlotAdapter.SlotSelectionListener() {
                @Override
                public void onSlotSelected(DeliveryDetail slot) {
                    // Each selection replaces the whole request, so only the latest slot is sent.
                    // The slot's date serves as both the delivery date and the selected slot date.
                    privateDelivery = new PrivateDeliveryCheckoutRequest();
                    privateDelivery.setServiceOption("delivery");
                    privateDelivery.setDeliveryDate(slot.getDate());
                    privateDelivery.setSelectedSlotDate(slot.getDate());
                    privateDelivery.setSelectedSlotTime(slot.getTime_slot());
                    privateDelivery.setOptionSelected(true);
                }

                @Override
                public void onSlotDeselected(DeliveryDetail slot) {
                    privateDelivery = new PrivateDeliveryCheckoutRequest();
                }
            });
            RecyclerView slots = findViewById(R.id.cart_private_slots);
            slots.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            slots.setAdapter(adapter);
            slots.setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        }, error -> {
            MyApplicationKt.logException(new Exception(error), false);
            return Unit.INSTANCE;
        });
    }

    /** Custom delivery: delivery to a barangay (with its zone) or pickup at a time slot, on a date of the backend's range. */
    private void showCustomDelivery() {
        // Kept in a field for checkOut, which uses it only under customDeliveryEnabled, the same
        // flag that calls this method.
        customDeliveryViewModel = new ViewModelProvider(this, new CartViewModelFactory(this)).get(CustomDeliveryViewModel.class);
        Spinner barangays = findViewById(R.id.cart_custom_delivery_barangays);
        Spinner times = findViewById(R.id.cart_custom_delivery_times);
        List<String> options = Arrays.asList(getString(R.string.delivery_slot_text), getString(R.string.store_pickup_text));
        showChoices(findViewById(R.id.cart_custom_delivery_options), options, option -> {
            String serviceOption = option == 0 ? "delivery" : "pickup";
            if (serviceOption.equals(customDelivery.getServiceOption())) return; // the spinner may tell the same choice again
            // A new choice starts a fresh customDelivery, dropping the other option's barangay,
            // zone, time and date. It also hides both sub-spinners until the answer arrives.
            customDelivery = new CustomDeliveryCheckoutData();
            customDelivery.setServiceOption(serviceOption);
            barangays.setVisibility(View.GONE);
            times.setVisibility(View.GONE);
            customDeliveryViewModel.requestCustomDelivery(new CustomDeliveryRequest(AppConfig.APP_ID, serviceOption), body -> {
                if (option == 0) {
                    // The body is parsed into the delivery or the pickup shape depending on the
                    // option. Its cutoff dates bound the date spinner.
                    DeliveryDetails details = new Gson().fromJson(body.charStream(), CustomDeliveryResponse.class).getDelivery_details();
                    List<String> names = new ArrayList<>();
                    for (Barangay barangay : details.getBarangay_list()) names.add(barangay.getBarangay());
                    showChoices(barangays, names, position -> {
                        customDelivery.setSelectedBarangay(names.get(position));
                        // Name and zone come from the same index of the barangay list, so the pair
                        // always matches.
                        customDelivery.setSelectedZone(details.getBarangay_list().get(position).getBarangay_zone());
                    });
                    showCustomDeliveryDates(details.getCutoff_min_date(), details.getCutoff_max_date());
                } else {
                    CustomDeliveryPickupResponse pickup = new Gson().fromJson(body.charStream(), CustomDeliveryPickupResponse.class);
                    // For pickup, the barangay comes from the answer itself rather than from a
                    // choice.
                    customDelivery.setSelectedBarangay(pickup.getPickup_barangay());
                    List<String> slots = new ArrayList<>();
                    for (PickupTimeslot slot : pickup.getPickup_details().getPickup_timeslots()) slots.add(slot.getPickup_time());
                    showChoices(times, slots, position -> customDelivery.setPickuptime(slots.get(position)));
                    showCustomDeliveryDates(pickup.getPickup_details().getCutoff_min_date(), pickup.getPickup_details().getCutoff_max_date());
                }
                return Unit.INSTANCE;
            }, error -> {
                MyApplicationKt.logException(new Exception(error), false);
                return Unit.INSTANCE;
            });
        });
    }

    /** The days from min to max ("yyyy-MM-dd") to choose the custom delivery's date from. */
    private void showCustomDeliveryDates(String min, String max) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        List<String> dates = new ArrayList<>();
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(min));
            // Covers every day from min to max inclusive. A min two days before max gives three
            // dates, and Calendar.add crosses month ends. A min after max gives no dates.
            for (Date last = format.parse(max); !day.getTime().after(last); day.add(Calendar.DATE, 1)) dates.add(format.format(day.getTime()));
        } catch (ParseException e) {
            MyApplicationKt.logException(e, false);
        }
        showChoices(findViewById(R.id.cart_custom_delivery_dates), dates, position -> customDelivery.setDate(dates.get(position)));
    }

    /**
     * Shared by every spinner here: it sets the items, makes the spinner visible and routes
     * selections to the callback.
     */
    private void showChoices(Spinner spinner, List<String> choices, Selection selection) {
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices));
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(selected(selection));
    }

    private interface Selection {
        void onSelected(int position);
    }

    /**
     * Adapts the one-method Selection to a spinner listener. Nothing-selected is ignored, so a
     * field keeps its last chosen value.
     */
    private static AdapterView.OnItemSelectedListener selected(Selection selection) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selection.onSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }
}
