/*
 * Runs the cart page's delivery chooser with three modes: 0 for shipping, 1 for local delivery and
 * 2 for store pickup. It shows and hides views found by id and keeps the buyer's choice in fields.
 * A constructor reads the add-on config, applies the default mode through selectDeliveryType, and
 * wires the tab taps and a date picker. Local delivery checks an area by postal code or by a place
 * picked in the Places widget. Store pickup either lists locations inline or hands off to
 * StoreListActivity. A picked date is matched to weekday slots in storeList.days and written into
 * deliveryDetails, which validateCheckout inspects.
 */
package app.storepickup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.model.Address;
import app.model.AppConfig;
import app.model.Customer;
import app.model.DeliverySchedule;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.jayleighs.R;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.StoreListActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.CartPageStrings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.AlertDialogHelper;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all chooser state for one screen. The mode codes 0, 1 and 2 used by deliveryType,
 * selectedType and the click handlers mean the same thing in every method, so a new mode needs a
 * code that none of these branches already handles.
 */
public class ZapietDeliveryOptions {

    /**
     * Position in storeList.locations of the chosen pickup store. The value -1 means none, and
     * then applyPickupSelection and buildAddress skip store data.
     */
    private int selectedStoreIndex = -1;
    /**
     * Cart lines serialized for the last availability request, each as variant_id, product_id, sku
     * and quantity. It is rebuilt from the cart database before every lookup.
     */
    JSONArray cartItems;
    CardView autoSearchCard, minimumValueCard;
    FontTextView minimumValueText, pickupNoteText;
    /**
     * Last result from a pickup or local-delivery lookup. Its locations back the store list, and
     * its days, minDate and minDateSlots drive the date handler. Each new lookup replaces it.
     */
    public PickupApi.PickupData storeList;
    LinearLayout zipcodeLayout;
    Activity activity;
    Context context;
    /**
     * Adapter of the inline store list. It stays null until locations load, and until then
     * onStoreItemSelected ignores taps.
     */
    private StoreListAdapter adapter;
    LinearLayout dateTimeLayout;
    /**
     * Chosen checkout attributes keyed by names such as Checkout-Method, Pickup-Date and
     * Delivery-Time. Null means nothing is chosen yet, which validateCheckout treats as incomplete
     * for pickup and for date-based local delivery.
     */
    public JSONObject deliveryDetails;
    DatePickerDialog datePickerDialog;
    /**
     * Single progress popup shared by all lookups. showProgress reuses it while it is showing, and
     * dismissProgress closes it.
     */
    private AlertDialog progressDialog = null;
    /**
     * Opens the cart database that CartDatabase.getCartProducts reads before each lookup.
     */
    DatabaseHelper cartHelper;
    /**
     * Today's date, taken during setup; the picker starts from its year, month and day.
     */
    Calendar calendar;
    ListView lv;
    /**
     * Told the new mode code at the start of every selectDeliveryType call, before any view
     * changes.
     */
    private OptionChangeListener optionChangeListener;
    /**
     * Minimum-order settings, reloaded from the add-on config on every mode change. When a minimum
     * is enabled and CartActivity.cartTotal is below its value, a notice replaces that mode's
     * inputs.
     */
    private boolean minOrderStoreEnabled = false;
    private boolean minOrderDeliveryEnabled = false;
    private float minOrderDeliveryValue, minOrderStoreValue;
    /**
     * Notice templates that may contain amountPlaceholder. The formatted minimum is substituted
     * into these fields and written back, so the token is gone until loadFlagsAndPrices reloads
     * them.
     */
    private String storeMinMessage = "", deliveryMinMessage = "";
    private String pickupNote = "";
    /**
     * Token in the minimum-order notice that is replaced by the formatted minimum. A template
     * reading "Spend {{amount}}" with a minimum of 50 shows the formatted 50 in place of the
     * token.
     */
    String amountPlaceholder = "{{amount}}";


    /**
     * Icon URLs for each mode in its unselected and selected look, read from the images block of
     * the add-on config. An empty URL leaves that icon as it is.
     */
    private String shippingImageOffUrl = "";
    private String shippingImageOnUrl = "";
    private String storePickupImageOffUrl = "";
    private String storePickupImageOnUrl = "";
    private String localDeliveryImageOffUrl = "";
    private String localDeliveryImageOnUrl = "";
    /**
     * Icon edge in pixels. readAddonConfig sets it from image_size, or falls back to 40 converted
     * through AppUtils.toPixels when that gives 0.
     */
    private int imageSize = 0;



    /**
     * Root view passed to the three-argument constructor. The shared helpers still look their
     * views up through activity.
     */
    private View rootView;

    public interface OptionChangeListener {
        void onOptionChanged(int selectedOption);
    }

    /**
     * Per-mode switches from the options block. They control whether pickup and local delivery ask
     * for a date, whether the time-slot row is skipped after a date is picked, and whether the
     * postal code field is hidden so local delivery is looked up with an empty code.
     */
    private Boolean dateTimeStorePicker = true;
    Boolean dateTimeLocalDelivery = true; // Controls the date/time picker for local delivery
    private Boolean timeslotHiddenLocal = false;
    private Boolean timeslotHiddenStore = false;
    private Boolean hideZipcodeLocal = false;
    /**
     * Set true after a local-delivery lookup succeeds, and false after a failure or a mode change.
     * validateCheckout relies on it when local delivery asks for no date.
     */
    Boolean zipcodeValid = false;

    private boolean darkMode = false;
    /**
     * When true, store pickup opens StoreListActivity instead of listing stores inline, and
     * onStoreSelected accepts a result.
     */
    private boolean separatePageEnabled = false;
    /**
     * Pattern for the Pickup-Date and Delivery-Date values, replaced by output_date_format. The
     * date field on screen always uses MMM dd, yyyy.
     */
    private String dateFormat = "MMM dd, yyyy";
    /**
     * Colour string for the selected tab background, read with Color.parseColor. It falls back to
     * AppConfig.ACCENT_COLOR, and a non-empty bg_color overrides it.
     */
    private String accentColor = "";
    /**
     * Switches the postal code field to plain text input, so codes with letters can be typed.
     */
    private boolean textPincodeEnabled = false;

    /**
     * Current mode: 0 shipping, 1 local delivery, 2 store pickup. Callbacks and handlers read it
     * when they run, so an answer from an earlier lookup sees the mode that is current at that
     * moment.
     */
    public int deliveryType = 0;
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Mode last applied by selectDeliveryType, or null before the first call. refreshVisibility
     * branches on it.
     */
    Integer selectedType;
    Date selectedDate = null;
    /**
     * Last time slot taken from the spinner; saveDeliveryDate keeps the date in selectedDate.
     */
    String selectedTime = "";
    /**
     * Places settings from the credentials, config and flags blocks. autoSearchEnabled swaps the
     * postal code field for the Places autocomplete card.
     */
    private String mapApiKey = "";
    private String autoSearchCountryCode = "";
    private String placeholderColor = "";
    private Boolean autoSearchEnabled = false;

    /**
     * Builds the chooser for views inside the activity's own layout. setupFromActivity runs at
     * once, so the activity's content view must already hold every id it looks up.
     */
    public ZapietDeliveryOptions(AppCompatActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        cartHelper = new DatabaseHelper(context);
        setupFromActivity();

    }

    /**
     * Builds the chooser for a supplied root view. setupFromView finds its first views under view,
     * but readAddonConfig and selectDeliveryType still search activity, so view must already
     * belong to that activity's view tree.
     */
    public ZapietDeliveryOptions(Activity activity, Context context, View view) {
        this.activity = activity;
        this.context = context;
        this.rootView = view;
        cartHelper = new DatabaseHelper(context);
        setupFromView(view);
    }

    /**
     * Tab handlers for the activity-based setup; each passes its fixed mode code.
     */
    private void onShippingClicked(View v) {
        selectDeliveryType(0);
    }

    private void onLocalDeliveryClicked(View v) {
        selectDeliveryType(1);
    }

    private void onStorePickupClicked(View v) {
        selectDeliveryType(2);
    }

    private long lastClickTime = 0;

    /**
     * Opens the date picker, ignoring a second tap within 1000 ms of the last accepted one. Taps
     * at 5000 and 5600 ms of elapsed time open it once, since 600 is below 1000. context must be a
     * FragmentActivity; otherwise the cast throws and the error is only printed.
     */
    private void onDateFieldClicked(View v) {
        try {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();
            datePickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab handlers wired by setupFromView; they act the same way as the activity-based ones.
     */
    private void onShippingTabClicked(View v) {
        selectDeliveryType(0);
    }

    private void onLocalDeliveryTabClicked(View v) {
        selectDeliveryType(1);
    }

    private void onStorePickupTabClicked(View v) {
        selectDeliveryType(2);
    }

    /**
     * Date-field handler for the view-based setup, without the double-tap guard. The tag lets the
     * fragment manager find the dialog.
     */
    private void showDatePicker(View v) {
        try {
            datePickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the separate store list from the change link. This instance is handed over through a
     * static field of StoreListActivity.
     */
    private void openStoreList(View v) {
        Intent intent = new Intent(context, StoreListActivity.class);
        StoreListActivity.deliveryOptions = this;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Keyboard action on the postal code field. It clears any earlier choice, then skips empty
     * input or a lookup already running, sharing searchInProgress with the search icon's listener.
     * It returns false, so the action is not consumed here.
     */
    private boolean onZipcodeEditorAction(FontEditText edtZipCode, AtomicReference<Boolean> searchInProgress, LinearLayout dateTimeLinearLayout, FrameLayout secondDivider, TextView textView, int actionId, KeyEvent event) {
        // Runs before the guards, so even an ignored action clears the date and deliveryDetails.
        resetSelection();
        if (edtZipCode.getText().length() == 0) return false;
        if (searchInProgress.get()) return false;
        showProgress();
        searchInProgress.set(true);
        // The cart is read again for every lookup, so the request has the current quantities. A
        // JSON error leaves a partly filled array, which is sent anyway.
        cartItems = new JSONArray();
        try {
            List<Product> list = CartDatabase.getCartProducts(cartHelper, "");
            for (Product i : list) {
                JSONObject obj = new JSONObject();
                obj.put("variant_id", AppUtils.toVariantId(i.optionString));
                obj.put("product_id", i.productID);
                obj.put("sku", i.sku);
                obj.put("quantity", i.quantity);
                cartItems.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is handled by a PincodeCallback built with the date row, divider, field and
        // shared flag.
        PickupApi.fetchLocalDeliveryByPincode(context, edtZipCode.getText().toString(), new PincodeCallback(ZapietDeliveryOptions.this, dateTimeLinearLayout, secondDivider, edtZipCode, searchInProgress), cartItems);
        return false;
    }

    /**
     * List tap in inline pickup mode. It records the index, highlights the row through the adapter
     * and loads that store's calendar. Position -1 or a missing adapter is ignored.
     */
    private void onStoreItemSelected(FrameLayout secondDivider, AdapterView<?> parent, View view, int position, long id) {
        try {
            if (adapter == null || position == -1) return;
            secondDivider.setVisibility(View.VISIBLE);
            selectedStoreIndex = position;
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            showTimeSlots(storeList.locations.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the chosen store's company, address, id, city, postal code and country to
     * deliveryDetails, creating the object when it is null. It acts only in pickup mode with a
     * store chosen. Address-Line-2 is written only when non-empty.
     */
    private void applyPickupSelection() {
        try {
            if (deliveryType != 2) return;
            if (selectedStoreIndex == -1) return;
            if (deliveryDetails == null) deliveryDetails = new JSONObject();
            PickupApi.StoreLocation selectedLoc = storeList.locations.get(selectedStoreIndex);
            deliveryDetails.put("Pickup-Location-Company", selectedLoc.companyName);
            deliveryDetails.put("Pickup-Location-Address-Line-1", selectedLoc.addressLine1);
            if (selectedLoc.addressLine2.length() > 0)
                deliveryDetails.put("Pickup-Location-Address-Line-2", selectedLoc.addressLine2);
            deliveryDetails.put("Pickup-Location-Id", selectedLoc.getId());
            deliveryDetails.put("Pickup-Location-City", selectedLoc.city);
            deliveryDetails.put("Pickup-Location-Postal-Code", selectedLoc.postalCode);
            deliveryDetails.put("Pickup-Location-Country", selectedLoc.country);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a picked date. deliveryDetails is rebuilt from scratch, so a time chosen for an
     * earlier date is dropped. Then the method name, the slot's location id for delivery, and the
     * date under Pickup-Date or Delivery-Date are added, formatted with dateFormat. Store fields
     * for pickup follow.
     */
    private void saveDeliveryDate(Date date, PickupApi.DaySlots daySlot) {
        try {
            selectedDate = date;
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            deliveryDetails = new JSONObject();
            deliveryDetails.put("Checkout-Method", PickupApi.methodNameFor(deliveryType));

            // Delivery modes carry the location id of the slot day. Pickup instead gets the store
            // id from applyPickupSelection.
            if (deliveryType != 2)
                deliveryDetails.put("Delivery-Location-Id", daySlot.getLocationId());
            if (deliveryType == 2)
                deliveryDetails.put("Pickup-Date", sdf.format(date));
            else deliveryDetails.put("Delivery-Date", sdf.format(date));

            applyPickupSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the tab icons for the selected mode. That mode loads its on URL and the other two load
     * their off URLs, so for mode 1 shipping and pickup are off and local delivery is on. Any
     * other value leaves all three URLs empty and loads nothing.
     */
    private void loadOptionImages(int selected) {
        try {
            ImageView imgShipping = (ImageView) activity.findViewById(R.id.zapiet_shipping_image);
            ImageView imgLocal = (ImageView) activity.findViewById(R.id.zapiet_local_delivery_image);
            ImageView imgStore = (ImageView) activity.findViewById(R.id.zapiet_store_pickup_image);

            final Drawable placeHolder = AppUtils.getPlaceholder(context, true);

            String shipUrl = "", localUrl = "", storeUrl = "";

            if (selected == 0) {
                shipUrl = shippingImageOnUrl;
                localUrl = localDeliveryImageOffUrl;
                storeUrl = storePickupImageOffUrl;

            } else if (selected == 1) {
                shipUrl = shippingImageOffUrl;
                localUrl = localDeliveryImageOnUrl;
                storeUrl = storePickupImageOffUrl;
            } else if (selected == 2) {
                shipUrl = shippingImageOffUrl;
                localUrl = localDeliveryImageOffUrl;
                storeUrl = storePickupImageOnUrl;
            }

            // Each icon loads through Glide as an imageSize square, cached on disk, with the
            // placeholder shown until it arrives.
            if (shipUrl.length() > 0) {
                RequestOptions options = new RequestOptions().override(imageSize, imageSize).centerInside()
                        .placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                Glide.with(context).load(shipUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(imgShipping);
            }
            if (localUrl.length() > 0) {
                RequestOptions options = new RequestOptions().override(imageSize, imageSize).centerInside()
                        .placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                Glide.with(context).load(localUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(imgLocal);
            }
            if (storeUrl.length() > 0) {
                RequestOptions options = new RequestOptions().centerInside().override(imageSize, imageSize)
                        .placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                Glide.with(context).load(storeUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(imgStore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the pickup calendar for one store. resetSelection first clears the previous store's
     * date and details. A fresh picker is then made, and the schedule applied later through the
     * field goes to this one.
     */
    private void showTimeSlots(PickupApi.StoreLocation selectedStore) {
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        resetSelection();
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A translated notice about the picked store appears only when that string is non-empty.
        if (Translation.orEmpty(CartPageStrings.INSTANCE.getZapietPickupLocationSelected()).length() > 0)
            new AlertDialogHelper().show(activity, "", Translation.orEmpty(CartPageStrings.INSTANCE.getZapietPickupLocationSelected()));
        // With pickup dates on, the result's days and blackouts are merged into storeList before
        // the date row appears, and then the store's dates are applied to the picker. With them
        // off, the date row stays hidden and only the store is recorded.
        if (dateTimeStorePicker) {

            try {

                String locationId = selectedStore.id;
                // Fetches this store's calendar by its id. The callbacks use the date row captured
                // above.
                PickupApi.fetchStorePickupCalendar(context, locationId, new JsonCallback<PickupApi.PickupData>() {
                    @Override
                    public void onError(String msg) {
                        dateTimeLinearLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(PickupApi.PickupData result) {
                        try {
                            // Only days and blackouts are copied, so storeList.locations and
                            // selectedStoreIndex still point at the loaded store list.
                            storeList.days = result.days;
                            storeList.blackouts = result.blackouts;
                            dateTimeLinearLayout.setVisibility(View.VISIBLE);

                            // Then fetches the store's pickup dates and applies them to the
                            // current picker. A failure here leaves the picker as it was.
                            PickupApi.fetchStorePickupDates(new JsonCallback<DeliverySchedule>() {
                                @Override
                                public void onSuccess(DeliverySchedule result) {
                                    AppUtils.applyDeliverySchedule(ZapietDeliveryOptions.this.datePickerDialog, result);

                                }

                                @Override
                                public void onError(String msg) {

                                }
                            }, locationId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dateTimeLinearLayout.setVisibility(View.GONE);
            // resetSelection set deliveryDetails to null, so applyPickupSelection starts a new
            // object that holds only the store fields.
            applyPickupSelection();
        }
    }

    /**
     * Reloads the minimum-order flags, values and message templates from AppConfig.ADD_ON_CONFIG.
     * This also brings back amountPlaceholder in the templates. A missing flags or config object
     * throws and is logged, and every step after it keeps its earlier value.
     */
    private void loadFlagsAndPrices() {

        try {
            deliveryOptionsJson = AppConfig.ADD_ON_CONFIG.getJSONObject("delivery_options");

            if (deliveryOptionsJson.getJSONObject("flags").has("min_order_store_pick_up_enabled")) {
                minOrderStoreEnabled = deliveryOptionsJson.getJSONObject("flags").getBoolean("min_order_store_pick_up_enabled");
            }

            if (deliveryOptionsJson.getJSONObject("flags").has("should_use_store_address")) {
                // Also writes the global AppConfig.SHOULD_USE_STORE_ADDRESS, not a field of this
                // class.
                AppConfig.SHOULD_USE_STORE_ADDRESS = deliveryOptionsJson.getJSONObject("flags").getBoolean("should_use_store_address");
            }
            if (deliveryOptionsJson.getJSONObject("flags").has("min_order_delivery_enabled")) {
                minOrderDeliveryEnabled = deliveryOptionsJson.getJSONObject("flags").getBoolean("min_order_delivery_enabled");
            }
            if (deliveryOptionsJson.getJSONObject("config").has("min_order_store_pick_up_value")) {
                minOrderStoreValue = (float) deliveryOptionsJson.getJSONObject("config").getDouble("min_order_store_pick_up_value");
            }
            if (deliveryOptionsJson.getJSONObject("config").has("min_order_delivery_value")) {
                minOrderDeliveryValue = (float) deliveryOptionsJson.getJSONObject("config").getDouble("min_order_delivery_value");
            }

            storeMinMessage = Translation.orEmpty(CartPageStrings.INSTANCE.getLabelMinOrderStorePickUpText());
            deliveryMinMessage = Translation.orEmpty(CartPageStrings.INSTANCE.getLabelMinOrderDeliveryText());
            pickupNote = Translation.orEmpty(CartPageStrings.INSTANCE.getZapietPickupNote());
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
    }

    /**
     * The delivery_options object from the last loadFlagsAndPrices call.
     */
    JSONObject deliveryOptionsJson;

    /**
     * Returns the date row to empty. It restores the hint, clears the text, hides the date row,
     * second divider and time row, and sets deliveryDetails to null. Callers run it before each
     * new lookup or store pick, so an older choice is not kept.
     */
    private void resetSelection() {
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        LinearLayout time_layout = activity.findViewById(R.id.time_layout);
        EditText edtDate = (FontEditText) activity.findViewById(R.id.date_editText);
        FrameLayout se_divider = activity.findViewById(R.id.second_divider);
        edtDate.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        edtDate.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderDate(), context.getResources().getString(R.string.hint_date)));
        edtDate.setText("");
        dateTimeLinearLayout.setVisibility(View.GONE);
        se_divider.setVisibility(View.GONE);
        time_layout.setVisibility(View.GONE);
        deliveryDetails = null;
    }

    /**
     * Shows the pickup note next to a minimum-order notice, or hides its view when the note is
     * empty or null. A hidden note is not made visible again here.
     */
    private void showPickupNote() {
        try {
            if (pickupNote != null && !pickupNote.isEmpty())
                pickupNoteText.setText(pickupNote);
            else pickupNoteText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours status text red for errors, or in the primary text colour otherwise, and centres it.
     */
    private void styleStatusText(FontTextView textView, boolean isError) {

        try {
            if (isError)
                textView.setTextColor(context.getResources().getColor(R.color.red_g));
            else
                textView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress popup that cannot be cancelled, unless one is already showing. Overlapping
     * lookups therefore share one popup, and the first dismissProgress closes it.
     */
    private void showProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder popUp = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            popUp.setView(dialogView);
            popUp.setCancelable(false);
            progressDialog = popUp.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the checkout error for the current mode. Pickup gets the store message. Local delivery
     * gets the date-and-time message when dates are asked for, and the postal code message
     * otherwise. Any other mode shows an empty message.
     */
    private void showValidationError() {
        try {
            String error = "";
            if (deliveryType == 1) {
                if (dateTimeLocalDelivery)
                    error = Translation.orDefault(CartPageStrings.INSTANCE.getZapietCheckoutErrorLocalDelivery(), context.getResources().getString(R.string.invalid_zapiet_local_delivery_with_datetime_message));
                else
                    error = Translation.orDefault(CartPageStrings.INSTANCE.getZapietCheckoutErrorZipcode(), context.getResources().getString(R.string.invalid_zapiet_zipcode_message));
            } else if (deliveryType == 2)
                error = Translation.orDefault(CartPageStrings.INSTANCE.getZapietCheckoutErrorStorePickup(), context.getResources().getString(R.string.invalid_zapiet_store_pickup_message));
            AlertDialogHelper helper = new AlertDialogHelper();
            helper.show(activity, "", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a mode. It tells the listener, looks up every chooser view, clears the postal code,
     * zipcodeValid and the date choice, and reloads the minimum-order settings. Then it shows that
     * mode's inputs and starts any lookup it needs. The selected tab ends up in accentColor, with
     * white text and icon outside dark mode. Icons load last, unless the pickup minimum returns
     * early.
     */
    private void selectDeliveryType(int type) {
        deliveryType = type;
        if (optionChangeListener != null)
            optionChangeListener.onOptionChanged(type);
        lv = activity.findViewById(R.id.store_lists);
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        LinearLayout time_layout = activity.findViewById(R.id.time_layout);
        zipcodeLayout = activity.findViewById(R.id.zapiet_zipcode_layout);
        ImageView zipSearch = activity.findViewById(R.id.zipsearch);
        FontEditText edtZipCode = (FontEditText) activity.findViewById(R.id.zapiet_zipcode_editText);
        edtZipCode.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        edtZipCode.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderPostalCode(), context.getResources().getString(R.string.enter_pincode_hint)));
        LinearLayout ll_shipping = activity.findViewById(R.id.zapiet_shipping_layout);
        LinearLayout ll_local_deli = activity.findViewById(R.id.zapiet_local_delivery_layout);
        LinearLayout ll_store_pickup = activity.findViewById(R.id.zapiet_store_pickup_layout);

        LinearLayout selected_pickup_layout = activity.findViewById(R.id.selected_pickup_location_layout);
        selected_pickup_layout.setVisibility(View.GONE);

        FrameLayout first_divider = activity.findViewById(R.id.divider);
        FrameLayout second_divider = activity.findViewById(R.id.second_divider);

        ImageView img_shipping = activity.findViewById(R.id.zapiet_shipping_image);
        ImageView img_local_deli = activity.findViewById(R.id.zapiet_local_delivery_image);
        ImageView img_store_pickup = activity.findViewById(R.id.zapiet_store_pickup_image);

        FontTextView ll_shipping_tv = activity.findViewById(R.id.zapiet_shipping_text);
        FontTextView ll_local_deli_tv = activity.findViewById(R.id.zapiet_local_delivery_text);
        FontTextView ll_store_pickup_tv = activity.findViewById(R.id.zapiet_store_pickup_text);

        autoSearchCard = activity.findViewById(R.id.autoSearchView);
        minimumValueCard = activity.findViewById(R.id.zapiet_local_storepickup_minimum_value_view);
        minimumValueText = activity.findViewById(R.id.tv_zapiet_local_storepickup_minimum_values_text);
        pickupNoteText = activity.findViewById(R.id.tv_zapiet_ExtraNote);
        if (accentColor.length() == 0) accentColor = AppConfig.ACCENT_COLOR;

        styleStatusText(minimumValueText, true);
        styleStatusText(pickupNoteText, false);

        edtZipCode.setText("");
        zipcodeValid = false;
        resetSelection();
        // Reloaded on each call, so the minimum values and templates are current before the
        // notices below use them.
        loadFlagsAndPrices();

        // Shipping needs no input, so every lookup area and the minimum notice are hidden.
        if (type == 0) {
            selectedType = type;
            dateTimeLinearLayout.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            zipcodeLayout.setVisibility(View.GONE);
            first_divider.setVisibility(View.GONE);
            second_divider.setVisibility(View.GONE);
            autoSearchCard.setVisibility(View.GONE);
            minimumValueCard.setVisibility(View.GONE);

            ll_shipping.setBackgroundColor(Color.parseColor(accentColor));
            ll_local_deli.setBackgroundColor(Color.WHITE);
            ll_store_pickup.setBackgroundColor(Color.WHITE);

            if (!darkMode) {
                ll_shipping_tv.setTextColor(Color.WHITE);
                ll_local_deli_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                ll_store_pickup_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                img_shipping.setColorFilter(Color.WHITE);
                img_local_deli.setColorFilter(null);
                img_store_pickup.setColorFilter(null);
            }
        } else if (type == 1) {
            // With autocomplete on, the Places card replaces the postal code field; otherwise the
            // card is hidden.
            try {
                if (autoSearchEnabled) {
                    zipcodeLayout.setVisibility(View.GONE);
                    setupAutocomplete();
                } else autoSearchCard.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Below the delivery minimum, for example a total of 30 against 50, the notice
            // replaces both inputs and the formatted minimum fills the template. At or above it,
            // the card and field follow the autocomplete and hide settings.
            if (minOrderDeliveryEnabled) {

                try {
                    if (CartActivity.cartTotal < minOrderDeliveryValue) {
                        minimumValueCard.setVisibility(View.VISIBLE);
                        zipcodeLayout.setVisibility(View.GONE);
                        setCardVisibility(autoSearchCard, false);
                        deliveryMinMessage = deliveryMinMessage.replace(amountPlaceholder, PriceFormatter.format(minOrderDeliveryValue));
                        minimumValueText.setText(deliveryMinMessage);
                        showPickupNote();
                    } else {
                        minimumValueCard.setVisibility(View.GONE);
                        setCardVisibility(autoSearchCard, true);
                        setLayoutVisibility(zipcodeLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setLayoutVisibility(zipcodeLayout);
                minimumValueCard.setVisibility(View.GONE);
            }
            selectedType = type;
            first_divider.setVisibility(View.VISIBLE);
            second_divider.setVisibility(View.GONE);
            dateTimeLinearLayout.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            // The text input type is set only when the option is on; otherwise the field keeps its
            // layout type.
            if (textPincodeEnabled)
                edtZipCode.setInputType(InputType.TYPE_CLASS_TEXT);


            // Shared by the search-icon and keyboard listeners created below, so a second request
            // is refused while one is running. Each call of this method makes a new flag.
            AtomicReference<Boolean> searchInProgress = new AtomicReference(false);
            // When the postal code field is hidden and autocomplete is off, availability is
            // fetched at once with an empty code, without waiting for input.
            if (!autoSearchEnabled && hideZipcodeLocal) {
                zipcodeLayout.setVisibility(View.GONE);
                resetSelection();
                showProgress();
                searchInProgress.set(true);
                cartItems = new JSONArray();
                try {
                    List<Product> list = CartDatabase.getCartProducts(cartHelper, "");
                    for (Product i : list) {
                        JSONObject obj = new JSONObject();
                        obj.put("variant_id", AppUtils.toVariantId(i.optionString));
                        obj.put("product_id", i.productID);
                        obj.put("sku", i.sku);
                        obj.put("quantity", i.quantity);
                        cartItems.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success, the date row appears if dates are asked for, the area is marked
                // valid, the result goes into storeList and its delivery dates are fetched. The
                // progress popup closes only after that second request answers.
                PickupApi.fetchLocalDeliveryByPincode(context, "", new JsonCallback<PickupApi.PickupData>() {
                    @Override
                    public void onSuccess(PickupApi.PickupData result) {
                        try {
                            if (dateTimeLocalDelivery)
                                dateTimeLinearLayout.setVisibility(View.VISIBLE);
                            else dateTimeLinearLayout.setVisibility(View.GONE);
                            zipcodeValid = true;
                            // The valid-area popup appears only when a translated message exists.
                            if (Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage()).length() > 0)
                                new AlertDialogHelper().show(activity, "", Translation.orDefault(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage(), context.getString(R.string.zapiet_valid_zipcode_message)));
                            second_divider.setVisibility(View.VISIBLE);
                            storeList = result;
                            edtZipCode.clearFocus();
                            // The flag is cleared before the dates request, so another search can
                            // start while dates load.
                            searchInProgress.set(false);

                            PickupApi.fetchLocalDeliveryDates(new JsonCallback<DeliverySchedule>() {
                                @Override
                                public void onError(String msg) {
                                    dismissProgress();
                                }

                                @Override
                                public void onSuccess(DeliverySchedule result) {
                                    AppUtils.applyDeliverySchedule(ZapietDeliveryOptions.this.datePickerDialog, result);
                                    dismissProgress();
                                }
                            }, result.locationId);

                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                        }
                    }

                    // On failure, a translated error message wins. Otherwise the code "generic"
                    // becomes the long generic message, and any other text is shown as it is.
                    @Override
                    public void onError(String msg) {
                        try {
                            dismissProgress();

                            edtZipCode.clearFocus();
                            zipcodeValid = false;
                            AlertDialogHelper helper = new AlertDialogHelper();
                            String result = Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeErrorMessage());
                            if (result.length() == 0) {
                                if (msg.equals("generic"))
                                    msg = context.getString(R.string.generic_long_error_message);
                            } else {
                                msg = result;
                            }
                            helper.show(activity, "", msg);
                            searchInProgress.set(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, cartItems);
            } else {
                // Without the automatic lookup, a search starts from the search icon or the
                // keyboard action, and both are guarded by searchInProgress.
                zipSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSelection();
                        searchZipcode(activity, edtZipCode, searchInProgress, dateTimeLinearLayout, second_divider);
                    }
                });
                edtZipCode.setOnEditorActionListener((v, actionId, event) -> onZipcodeEditorAction(edtZipCode, searchInProgress, dateTimeLinearLayout, second_divider, v, actionId, event));
            }
            ll_shipping.setBackgroundColor(Color.WHITE);
            ll_local_deli.setBackgroundColor(Color.parseColor(accentColor));
            ll_store_pickup.setBackgroundColor(Color.WHITE);

            // tint only when dark mode is off
            if (!darkMode) {
                ll_shipping_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                ll_local_deli_tv.setTextColor(Color.WHITE);
                ll_store_pickup_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                img_shipping.setColorFilter(null);
                img_local_deli.setColorFilter(Color.WHITE);
                img_store_pickup.setColorFilter(null);
            }
        } else if (type == 2) {
            // Pickup does not use autocomplete, so the card is hidden first.
            autoSearchCard.setVisibility(View.GONE);
            if (minOrderStoreEnabled) {
                try {
                    // Below the pickup minimum, the notice and tab colours are set and the method
                    // returns without loading stores or icons. At or above it, the inline or
                    // separate store flow goes on.
                    if (CartActivity.cartTotal < minOrderStoreValue) {
                        zipcodeLayout.setVisibility(View.GONE);

                        minimumValueCard.setVisibility(View.VISIBLE);
                        storeMinMessage = storeMinMessage.replace(amountPlaceholder, PriceFormatter.format(minOrderStoreValue));
                        minimumValueText.setText(storeMinMessage);
                        showPickupNote();
                        selectedType = type;
                        ll_shipping.setBackgroundColor(Color.WHITE);
                        ll_local_deli.setBackgroundColor(Color.WHITE);
                        ll_store_pickup.setBackgroundColor(Color.parseColor(accentColor));

                        if (!darkMode) {
                            ll_shipping_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                            ll_local_deli_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                            ll_store_pickup_tv.setTextColor(Color.WHITE);
                            img_shipping.setColorFilter(null);
                            img_local_deli.setColorFilter(null);
                            img_store_pickup.setColorFilter(Color.WHITE);
                        }
                        return;
                    } else {
                        minimumValueCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            minimumValueCard.setVisibility(View.GONE);
            selectedType = type;
            // Separate-page mode hides the inline inputs and opens StoreListActivity at once, with
            // this instance in its static field. onStoreSelected accepts a chosen store only in
            // this mode.
            if (separatePageEnabled) {
                lv.setVisibility(View.GONE);
                dateTimeLinearLayout.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                first_divider.setVisibility(View.GONE);
                second_divider.setVisibility(View.GONE);

                Intent intent = new Intent(context, StoreListActivity.class);
                StoreListActivity.deliveryOptions = this;
                context.startActivity(intent);
                ll_shipping.setBackgroundColor(Color.WHITE);
                ll_local_deli.setBackgroundColor(Color.WHITE);
                ll_store_pickup.setBackgroundColor(Color.parseColor(accentColor));
                if (StoreListActivity.selectedPosition != -1) {
                    selected_pickup_layout.setVisibility(View.GONE);
                } else {
                    selected_pickup_layout.setVisibility(View.VISIBLE);
                }
                if (!darkMode) {
                    ll_shipping_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                    ll_local_deli_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                    ll_store_pickup_tv.setTextColor(Color.WHITE);
                    img_shipping.setColorFilter(null);
                    img_local_deli.setColorFilter(null);
                    img_store_pickup.setColorFilter(Color.WHITE);
                }
            } else {
                // Inline mode fetches store locations along with the cart and shows them in the
                // list once they arrive.
                lv.setVisibility(View.GONE);
                dateTimeLinearLayout.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                first_divider.setVisibility(View.GONE);
                second_divider.setVisibility(View.GONE);
                showProgress();
                try {
                    cartItems = new JSONArray();
                    List<Product> list = CartDatabase.getCartProducts(cartHelper, "");
                    for (Product i : list) {
                        JSONObject obj = new JSONObject();
                        obj.put("variant_id", AppUtils.toVariantId(i.optionString));
                        obj.put("product_id", i.productID);
                        obj.put("sku", i.sku);
                        obj.put("quantity", i.quantity);
                        cartItems.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PickupApi.fetchStorePickupLocations(new JsonCallback<PickupApi.PickupData>() {
                    @Override
                    public void onError(String msg) {
                        dismissProgress();
                        AlertDialogHelper helper = new AlertDialogHelper();
                        if (msg.equals("generic"))
                            helper.show(activity, "", context.getString(R.string.generic_long_error_message));
                        else helper.show(activity, "", msg);
                    }

                    @Override
                    public void onSuccess(PickupApi.PickupData result) {
                        dismissProgress();
                        if (result != null) {
                            storeList = result;
                            // An empty location list hides the list and leaves selectedStoreIndex
                            // as it was.
                            if (result.locations.size() == 0) {
                                lv.setVisibility(View.GONE);
                                return;
                            }
                            first_divider.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.VISIBLE);
                            second_divider.setVisibility(View.VISIBLE);
                            adapter = new StoreListAdapter(context, storeList.locations);
                            // The first store counts as chosen before any tap, so
                            // applyPickupSelection and buildAddress use it. The adapter is not
                            // told to highlight it.
                            selectedStoreIndex = 0;
                            lv.setAdapter(adapter);
                            AppUtils.setListViewHeight(lv);
                        } else {
                            lv.setVisibility(View.GONE);
                            first_divider.setVisibility(View.GONE);
                            second_divider.setVisibility(View.GONE);
                        }
                    }
                }, 0, cartItems);

                // Row taps go to onStoreItemSelected. The listener is set before the fetch
                // answers, and taps are ignored until the adapter exists.
                lv.setOnItemClickListener((parent, view, position, id) -> onStoreItemSelected(second_divider, parent, view, position, id));
                ll_shipping.setBackgroundColor(Color.WHITE);
                ll_local_deli.setBackgroundColor(Color.WHITE);
                ll_store_pickup.setBackgroundColor(Color.parseColor(accentColor));
                if (!darkMode) {
                    ll_shipping_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                    ll_local_deli_tv.setTextColor(Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR));
                    ll_store_pickup_tv.setTextColor(Color.WHITE);
                    img_shipping.setColorFilter(null);
                    img_local_deli.setColorFilter(null);
                    img_store_pickup.setColorFilter(Color.WHITE);
                }
            }
        }
        // Icons show the new mode; the early return for the pickup minimum skips this.
        loadOptionImages(type);
    }

    /**
     * Fills the time spinner with the slots of dayData and listens for a choice. It returns false
     * when the day has no slots or setup fails, and the date handler then shows the unavailable
     * message.
     */
    private boolean populateTimeSpinner(PickupApi.DaySlots dayData) {
        try {
            List<String> times = dayData.getSlots();
            if (times.size() == 0)
                return false;
            final ArrayAdapter st = new ArrayAdapter<String>(context, R.layout.custom_simple_spinner_item, times);
            st.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            AppCompatSpinner spnr = (AppCompatSpinner) activity.findViewById(R.id.time_spinner);
            spnr.setAdapter(st);
            spnr.setSelection(0);
            st.notifyDataSetChanged();
            spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // With AppConfig.instorePickupLocalDeliveryEnabled, position 0 is ignored,
                        // so only a later entry counts as a chosen time. Otherwise any position,
                        // including the preselected 0, is stored.
                        if (AppConfig.instorePickupLocalDeliveryEnabled) {
                            if (position <= 0) return;
                            selectedTime = times.get(position);
                            // The time is added to whatever deliveryDetails holds when the
                            // selection happens, under a key that follows the current mode.
                            if (deliveryType == 2)
                                deliveryDetails.put("Pickup-Time", times.get(position));
                            else deliveryDetails.put("Delivery-Time", times.get(position));
                        } else {
                            if (position == -1) return;
                            selectedTime = times.get(position);
                            if (deliveryType == 2)
                                deliveryDetails.put("Pickup-Time", times.get(position));
                            else deliveryDetails.put("Delivery-Time", times.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes the shared progress popup if it is showing. Calling it when none exists does nothing.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the delivery_options block of AppConfig.addonConfigJson into fields and tab
     * visibility. The steps run in order inside one try, so the first missing required key, such
     * as options or shipping_enabled, throws and every later setting keeps its default.
     */
    private void readAddonConfig() {
        try {
            accentColor = AppConfig.ACCENT_COLOR;
            LinearLayout ll_store_pickup = activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout ll_shippping = activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout ll_local_delivery = activity.findViewById(R.id.zapiet_local_delivery_layout);
            ImageView img_shipping = activity.findViewById(R.id.zapiet_shipping_image);
            ImageView img_local_delivery = activity.findViewById(R.id.zapiet_local_delivery_image);
            ImageView img_store_pickup = activity.findViewById(R.id.zapiet_store_pickup_image);
            dateTimeLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
            LinearLayout date_linear = activity.findViewById(R.id.date_linear);
            autoSearchCard =  activity.findViewById(R.id.autoSearchView);
            zipcodeLayout =  activity.findViewById(R.id.zapiet_zipcode_layout);

            // Without delivery_options every setting keeps its default, though accentColor and the
            // looked-up views are already set.
            if (!AppConfig.addonConfigJson.has("delivery_options")) return;
            if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("images")) {
                JSONObject img = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("images");
                shippingImageOffUrl = img.getString("shipping_off");
                shippingImageOnUrl =  img.getString("shipping_on");
                storePickupImageOffUrl = img.getString("store_pickup_off");
                storePickupImageOnUrl =  img.getString("store_pickup_on");
                localDeliveryImageOffUrl = img.getString("local_delivery_off");
                localDeliveryImageOnUrl =  img.getString("local_delivery_on");
            }


            if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("credentials")) {
                JSONObject credentials = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("credentials");
                if(credentials.has("mapApiKey"))
                    mapApiKey = credentials.getString("mapApiKey");
            }
            if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("config")) {
                JSONObject configObj = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("config");
                if (configObj.has("autoSearchCountryCode"))
                    autoSearchCountryCode = configObj.getString("autoSearchCountryCode");
                if (configObj.has("placeholder_color"))
                    placeholderColor = configObj.getString("placeholder_color");
            }

            if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("flags")) {
                JSONObject flagObj = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("flags");
                if (flagObj.has("autoSearchDeliveryEnabled"))
                    autoSearchEnabled = flagObj.getBoolean("autoSearchDeliveryEnabled");
            }

            // options is required. local_delivery_enabled, shipping_enabled, store_pickup_enabled,
            // dark_mode, output_date_format, default and text_pincode_enabled are read without a
            // has check.
            JSONObject options = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("options");
            if (options.has("hidezipcode_local_delivery"))
                hideZipcodeLocal = options.getBoolean("hidezipcode_local_delivery");
            if (options.has("datetime_store_picker"))
                dateTimeStorePicker = options.getBoolean("datetime_store_picker");
            if (options.has("datetime_local_delivery"))
                dateTimeLocalDelivery = options.getBoolean("datetime_local_delivery");
            if (options.has("hidetimeslot_local_delivery"))
                timeslotHiddenLocal = options.getBoolean("hidetimeslot_local_delivery");
            if (options.has("hidetimeslot_store_pickup"))
                timeslotHiddenStore = options.getBoolean("hidetimeslot_store_pickup");
            if (options.has("storepickup_separate_page_enabled"))
                separatePageEnabled = options.getBoolean("storepickup_separate_page_enabled");
            // image_size is converted through AppUtils.toPixels and applied to all three icons
            // when positive. A result of 0 falls back to 40 below.
            if (options.has("image_size")) {
                imageSize = AppUtils.toPixels(options.getInt("image_size"));
                if(imageSize > 0) {
                    ViewGroup.LayoutParams params = img_shipping.getLayoutParams();
                    params.height = imageSize;
                    params.width = imageSize;
                    img_shipping.setLayoutParams(params);

                    params = img_local_delivery.getLayoutParams();
                    params.height = imageSize;
                    params.width = imageSize;
                    img_local_delivery.setLayoutParams(params);

                    params = img_store_pickup.getLayoutParams();
                    params.height = imageSize;
                    params.width = imageSize;
                    img_store_pickup.setLayoutParams(params);
                }
            }
            if(imageSize == 0)
                imageSize = AppUtils.toPixels(40.0);

            if (options.getBoolean("local_delivery_enabled"))
                ll_local_delivery.setVisibility(View.VISIBLE);
            else
                ll_local_delivery.setVisibility(View.GONE);

            if (options.getBoolean("shipping_enabled"))
                ll_shippping.setVisibility(View.VISIBLE);
            else
                ll_shippping.setVisibility(View.GONE);


            if (options.getBoolean("store_pickup_enabled"))
                ll_store_pickup.setVisibility(View.VISIBLE);
            else
                ll_store_pickup.setVisibility(View.GONE);

            darkMode = options.getBoolean("dark_mode");
            dateFormat = options.getString("output_date_format");

            // Only 0, 1 and 2 change deliveryType. Any other value keeps the previous one, which
            // is 0 on a new instance.
            int type = options.getInt("default");
            switch (type) {
                case 1:
                    deliveryType = 1;
                    break;
                case 2:
                    deliveryType = 2;
                    break;
                case 0:
                    deliveryType = 0;
                    break;
            }

            // A non-empty bg_color replaces the accent colour for the selected tab.
            if (options.has("bg_color") && options.getString("bg_color").length() > 0)
                accentColor = options.getString("bg_color");
            textPincodeEnabled = options.getBoolean("text_pincode_enabled");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity-based setup. When the delivery feature is off, both containers are hidden and
     * nothing else is wired. Otherwise the labels are translated, the config is read, the default
     * mode is applied, and then the tab listeners, the date listener and the picker are set up in
     * that order.
     */
    private void setupFromActivity() {
        LinearLayout llChooseDeliveryOption = activity.findViewById(R.id.zapiet_choose_delivery_option_layout);
        RelativeLayout zapietContainer = activity.findViewById(R.id.zapietContainer);
        if (AppConfig.zapietDeliveryOptionsEnabled) {
            llChooseDeliveryOption.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);
            LinearLayout ll_store_pickup = activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout ll_shippping = activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout ll_local_delivery = activity.findViewById(R.id.zapiet_local_delivery_layout);
            FontTextView tv_shipping = activity.findViewById(R.id.zapiet_shipping_text);
            FontTextView tv_local = activity.findViewById(R.id.zapiet_local_delivery_text);
            FontTextView tv_pickup = activity.findViewById(R.id.zapiet_store_pickup_text);
            LinearLayout time_layout = activity.findViewById(R.id.time_layout);
            FontEditText edtDate = (FontEditText) activity.findViewById(R.id.date_editText);
            edtDate.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            edtDate.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderDate(), context.getResources().getString(R.string.hint_date)));
            tv_shipping.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietShipping(), context.getString(R.string.shipping_text)));
            tv_local.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietLocalDelivery(), context.getString(R.string.delivery_slot_text)));
            tv_pickup.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietStorePickup(), context.getString(R.string.store_pickup_text)));
            readAddonConfig();
            // Applies the default mode before calendar and datePickerDialog are assigned below.
            selectDeliveryType(deliveryType);
            calendar = Calendar.getInstance();
            ll_shippping.setOnClickListener(view -> onShippingClicked(view));
            ll_local_delivery.setOnClickListener(view -> onLocalDeliveryClicked(view));
            ll_store_pickup.setOnClickListener(view -> onStorePickupClicked(view));
            // Handles a picked date. It finds the weekday name and matches it to storeList.days,
            // using the minimum-date slots when the date equals storeList.minDate. It rejects
            // stores closed on that day, then either records the date alone or fills the time
            // spinner first.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    String dayOfWeek = "";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // monthOfYear is 0-based, so picker month 0 becomes month 1 for
                            // LocalDate. The weekday is formatted in US English, so the name does
                            // not depend on the device language.
                            dayOfWeek = DateTimeFormatter.ofPattern("EEEE", Locale.US).format(LocalDate.of(year, monthOfYear + 1, dayOfMonth));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                            // java.util.Date counts years from 1900
                            Date in = new Date(year - 1900, monthOfYear, dayOfMonth);
                            dayOfWeek = sdf.format(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Lowercases the first letter, turning Monday into monday, before comparing
                    // with day.getDay().
                    dayOfWeek = dayOfWeek.substring(0, 1).toLowerCase() + dayOfWeek.substring(1);
                    Calendar myCal = Calendar.getInstance();
                    myCal.set(Calendar.YEAR, year);
                    myCal.set(Calendar.MONTH, monthOfYear);
                    myCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date dte = myCal.getTime();
                    // The picked date and storeList.minDate are both formatted with
                    // PickupApi.dateFormat, so they compare as strings.
                    String dte_ = PickupApi.dateFormat.format(dte);
                    // Every matching day is handled, not just the first, so duplicate weekday
                    // entries each run the steps below.
                    for (int i = 0; i < storeList.days.size(); i++) {
                        if (storeList.days.get(i) == null) continue;
                        PickupApi.DaySlots day = storeList.days.get(i);
                        if (dayOfWeek.equals(day.getDay())) {
                            // When the minimum date has its own slot list, that list replaces the
                            // weekday's regular slots for that one date.
                            if (storeList.minDateSlots != null && dte_.equals(PickupApi.dateFormat.format(storeList.minDate)))
                                day = storeList.minDateSlots;
                            // In pickup mode, a store closed on that weekday shows the blackout
                            // message and stops, leaving any earlier choice in place.
                            if (deliveryType == 2 && PickupApi.isClosed(storeList.locations.get(selectedStoreIndex), dayOfWeek)) {
                                AlertDialogHelper helper = new AlertDialogHelper();
                                helper.show(activity, ZapietDeliveryOptions.this.context.getResources().getString(R.string.title_message_text), ZapietDeliveryOptions.this.context.getResources().getString(R.string.store_pickup_blackout_error_message));
                                return;
                            }
                            // For pickup and local delivery the matching hide-timeslot option
                            // decides; shipping leaves it false.
                            Boolean thirdCondition = false;
                            if (deliveryType == 2) {
                                thirdCondition = timeslotHiddenStore;
                            } else if (deliveryType == 1)
                                thirdCondition = timeslotHiddenLocal;

                            if (thirdCondition) {
                                time_layout.setVisibility(View.GONE);

                                // The field text uses MMM dd, yyyy, while saveDeliveryDate stores
                                // the date with dateFormat.
                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                                edtDate.setText(sdf.format(dte));
                                try {
                                    saveDeliveryDate(dte, day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A day without slots shows the unavailable message and records
                                // nothing.
                                if (!populateTimeSpinner(day)) {
                                    AlertDialogHelper helper = new AlertDialogHelper();
                                    helper.show(activity, ZapietDeliveryOptions.this.context.getResources().getString(R.string.title_message_text), ZapietDeliveryOptions.this.context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                                    return;
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                                edtDate.setText(sdf.format(dte));
                                // The time row appears only after the spinner is filled. Saving
                                // the date afterwards rebuilds deliveryDetails.
                                time_layout.setVisibility(LinearLayout.VISIBLE);
                                try {
                                    saveDeliveryDate(dte, day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };
            // Built after dateSetListener so the picker reports to it. showTimeSlots and the
            // lookups later replace or configure this dialog through the field.
            datePickerDialog = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            edtDate.setOnClickListener(view -> onDateFieldClicked(view));

            // The placeholder colour from the config is applied only in this setup.
            if (!placeholderColor.isEmpty()) {
                edtDate.setHintTextColor(Color.parseColor(placeholderColor));
            }

        } else {
            llChooseDeliveryOption.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
        }
    }

    /**
     * View-based setup. It follows setupFromActivity, but takes its first views from view, opens
     * the picker without the double-tap guard and applies no placeholder colour.
     */
    private void setupFromView(View view) {
        LinearLayout llChooseDeliveryOption = view.findViewById(R.id.zapiet_choose_delivery_option_layout);
        RelativeLayout zapietContainer = view.findViewById(R.id.zapietContainer);
        if (AppConfig.zapietDeliveryOptionsEnabled) {
            llChooseDeliveryOption.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);
            LinearLayout ll_store_pickup = view.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout ll_shippping = view.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout ll_local_delivery = view.findViewById(R.id.zapiet_local_delivery_layout);
            FontTextView tv_shipping = view.findViewById(R.id.zapiet_shipping_text);
            FontTextView tv_local = view.findViewById(R.id.zapiet_local_delivery_text);
            FontTextView tv_pickup = view.findViewById(R.id.zapiet_store_pickup_text);
            LinearLayout time_layout = view.findViewById(R.id.time_layout);
            FontEditText edtDate = (FontEditText) view.findViewById(R.id.date_editText);
            edtDate.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            edtDate.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderDate(), context.getResources().getString(R.string.hint_date)));
            tv_shipping.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietShipping(), context.getString(R.string.shipping_text)));
            tv_local.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietLocalDelivery(), context.getString(R.string.delivery_slot_text)));
            tv_pickup.setText(Translation.orDefault(CartPageStrings.INSTANCE.getZapietStorePickup(), context.getString(R.string.store_pickup_text)));
            readAddonConfig();
            selectDeliveryType(deliveryType);
            calendar = Calendar.getInstance();
            ll_shippping.setOnClickListener(view1 -> onShippingTabClicked(view1));
            ll_local_delivery.setOnClickListener(view1 -> onLocalDeliveryTabClicked(view1));
            ll_store_pickup.setOnClickListener(view1 -> onStorePickupTabClicked(view1));
            // Same date handling as in setupFromActivity, writing into the date field and time row
            // found under view.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    String dayOfWeek = "";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            dayOfWeek = DateTimeFormatter.ofPattern("EEEE", Locale.US).format(LocalDate.of(year, monthOfYear + 1, dayOfMonth));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                            // java.util.Date counts years from 1900
                            Date in = new Date(year - 1900, monthOfYear, dayOfMonth);
                            dayOfWeek = sdf.format(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dayOfWeek = dayOfWeek.substring(0, 1).toLowerCase() + dayOfWeek.substring(1);
                    Calendar myCal = Calendar.getInstance();
                    myCal.set(Calendar.YEAR, year);
                    myCal.set(Calendar.MONTH, monthOfYear);
                    myCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date dte = myCal.getTime();
                    String dte_ = PickupApi.dateFormat.format(dte);
                    for (int i = 0; i < storeList.days.size(); i++) {
                        if (storeList.days.get(i) == null) continue;
                        PickupApi.DaySlots day = storeList.days.get(i);
                        if (dayOfWeek.equals(day.getDay())) {
                            if (storeList.minDateSlots != null && dte_.equals(PickupApi.dateFormat.format(storeList.minDate)))
                                day = storeList.minDateSlots;
                            if (deliveryType == 2 && PickupApi.isClosed(storeList.locations.get(selectedStoreIndex), dayOfWeek)) {
                                AlertDialogHelper helper = new AlertDialogHelper();
                                helper.show(activity, ZapietDeliveryOptions.this.context.getResources().getString(R.string.title_message_text), ZapietDeliveryOptions.this.context.getResources().getString(R.string.store_pickup_blackout_error_message));
                                return;
                            }
                            Boolean thirdCondition = false;
                            if (deliveryType == 2) {
                                thirdCondition = timeslotHiddenStore;
                            } else if (deliveryType == 1)
                                thirdCondition = timeslotHiddenLocal;

                            if (thirdCondition) {
                                time_layout.setVisibility(View.GONE);

                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                                edtDate.setText(sdf.format(dte));
                                try {
                                    saveDeliveryDate(dte, day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (!populateTimeSpinner(day)) {
                                    AlertDialogHelper helper = new AlertDialogHelper();
                                    helper.show(activity, ZapietDeliveryOptions.this.context.getResources().getString(R.string.title_message_text), ZapietDeliveryOptions.this.context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                                    return;
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                                edtDate.setText(sdf.format(dte));
                                time_layout.setVisibility(LinearLayout.VISIBLE);
                                try {
                                    saveDeliveryDate(dte, day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };
            datePickerDialog = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            edtDate.setOnClickListener(view1 -> showDatePicker(view1));

        } else {
            llChooseDeliveryOption.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the Places autocomplete card. It initializes Places once per process with mapApiKey
     * and finds the fragment by id, doing nothing more if the fragment is absent. A picked place's
     * coordinates go to searchByLatLng.
     */
    void setupAutocomplete() {
        try {
            if (!Places.isInitialized())
                Places.initialize(activity.getApplicationContext(), mapApiKey);

            // Initialize the AutocompleteSupportFragment.
            AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                    ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

            if (autocompleteFragment != null) {

                autocompleteFragment.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderPostalCode(), context.getResources().getString(R.string.enter_pincode_hint)));
                // The fragment's own input view is found by its library id, so the hint, ellipsis
                // and text size can be set on it.
                EditText etMapsAutocomplete = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
                etMapsAutocomplete.setEllipsize(TextUtils.TruncateAt.END);
                etMapsAutocomplete.setHint(Translation.orDefault(CartPageStrings.INSTANCE.getZapietPlaceholderPostalCode(), context.getResources().getString(R.string.enter_pincode_hint)));
                etMapsAutocomplete.setTextSize(16);

                // Set restriction
                if (autoSearchCountryCode != null && !autoSearchCountryCode.equals("")) {
                    // Limits suggestions to the configured country code when one is set.
                    autocompleteFragment.setCountry(autoSearchCountryCode);
                }
                // Specify the types of place data to return.
               autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

                // Set up a PlaceSelectionListener to handle the response.
                autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    // LAT_LNG must be among the requested fields, because this handler reads
                    // place.getLatLng().
                    @Override
                    public void onPlaceSelected(Place place) {

                        searchByLatLng(place.getLatLng());

                    }

                    @Override
                    public void onError(Status status) {
                        // Autocomplete errors are only logged; the chooser state stays as it is.
                        Log.i("CartActivityS", "An error occurred: " + status);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a store picked on the separate list page, only when pickup mode, the feature and
     * separate-page mode are all on. It fills the selected-store card, keeps result and
     * selectedIndex as the current store, and loads that store's calendar. A null location list or
     * index -1 leaves the card hidden.
     */
    public void onStoreSelected(PickupApi.PickupData result, int selectedIndex) {

        try {
            if (deliveryType != 2) return;
            if (!AppConfig.zapietDeliveryOptionsEnabled) return;
            if (!separatePageEnabled) return;
            FontTextView tv_address1, tv_address2, tv_city, tv_postalCode, tv_country, tv_changeLink;
            tv_address1 = activity.findViewById(R.id.store_address1);
            tv_address2 = activity.findViewById(R.id.store_address2);
            tv_city = activity.findViewById(R.id.store_city);
            tv_postalCode = activity.findViewById(R.id.store_postal_code);
            tv_country = activity.findViewById(R.id.store_country);
            LinearLayout selected_pickup_layout = activity.findViewById(R.id.selected_pickup_location_layout);
            selected_pickup_layout.setVisibility(View.GONE);
            tv_changeLink = activity.findViewById(R.id.change_text);
            // The change link reopens the store list.
            tv_changeLink.setOnClickListener(view -> openStoreList(view));
            if (result.locations == null || (selectedIndex == -1)) {
                selected_pickup_layout.setVisibility(View.GONE);
                return;
            }
            PickupApi.StoreLocation selectedLocation = result.locations.get(selectedIndex);
            selected_pickup_layout.setVisibility(View.VISIBLE);
            tv_address1.setText(selectedLocation.getCompanyName() + " - " + selectedLocation.getAddressLine1());
            // An empty second address line hides its view, and nothing here shows it again for a
            // later store.
            if (selectedLocation.getAddressLine2().isEmpty())
                tv_address2.setVisibility(View.GONE);
            tv_address2.setText(selectedLocation.getAddressLine2());
            // City and state are joined with a comma when the state is non-empty, so city A with
            // state B reads "A, B".
            String tv_cityTxt = selectedLocation.getCity();
            if (selectedLocation.getState().length() > 0)
                tv_cityTxt = tv_cityTxt + ", " + selectedLocation.getState();
            tv_city.setText(tv_cityTxt);
            tv_postalCode.setText(selectedLocation.getPostalCode());
            tv_country.setText(selectedLocation.getCountry());
            storeList = result;
            // Set together so applyPickupSelection and buildAddress read this store.
            selectedStoreIndex = selectedIndex;
            showTimeSlots(result.locations.get(selectedIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up local delivery for the typed postal code. Empty input or a running lookup only
     * hides the keyboard. Otherwise the cart is serialized, the progress popup shown and the flag
     * held until an answer arrives. The keyboard is hidden right after the request is sent.
     */
    void searchZipcode(Activity activity, FontEditText edt, AtomicReference<Boolean> searchInProgress, LinearLayout dateTimeLinearLayout, FrameLayout secondDivider) {
        resetSelection();
        if (edt.getText().length() == 0 || searchInProgress.get()) {
            hideKeyboard(this.activity, edt);
            return;
        }
        searchInProgress.get();
        showProgress();
        searchInProgress.set(true);
        cartItems = new JSONArray();
        try {
            List<Product> list = CartDatabase.getCartProducts(cartHelper, "");
            for (Product i : list) {
                JSONObject obj = new JSONObject();
                obj.put("variant_id", AppUtils.toVariantId(i.optionString));
                obj.put("product_id", i.productID);
                obj.put("sku", i.sku);
                obj.put("quantity", i.quantity);
                cartItems.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the typed code together with the serialized cart.
        PickupApi.fetchLocalDeliveryByPincode(context, edt.getText().toString(), new JsonCallback<PickupApi.PickupData>() {
            @Override
            public void onSuccess(PickupApi.PickupData result) {
                try {
                    if (dateTimeLocalDelivery)
                        dateTimeLinearLayout.setVisibility(View.VISIBLE);
                    else dateTimeLinearLayout.setVisibility(View.GONE);
                    zipcodeValid = true;
                    // Success follows the automatic lookup in selectDeliveryType: date row, valid
                    // flag, optional popup and storeList, then the dates request that closes the
                    // progress popup.
                    if (Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage()).length() > 0)
                        new AlertDialogHelper().show(ZapietDeliveryOptions.this.activity, "", (Translation.orDefault(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage(), context.getString(R.string.zapiet_valid_zipcode_message))));
                    secondDivider.setVisibility(View.VISIBLE);
                    storeList = result;
                    edt.clearFocus();
                    searchInProgress.set(false);

                    PickupApi.fetchLocalDeliveryDates(new JsonCallback<DeliverySchedule>() {
                        @Override
                        public void onError(String msg) {
                            dismissProgress();
                        }

                        @Override
                        public void onSuccess(DeliverySchedule result) {
                            AppUtils.applyDeliverySchedule(ZapietDeliveryOptions.this.datePickerDialog, result);
                            dismissProgress();

                        }
                    }, result.locationId);

                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                try {
                    dismissProgress();
                    edt.clearFocus();
                    zipcodeValid = false;
                    AlertDialogHelper helper = new AlertDialogHelper();
                    // A translated error message overrides whatever text the request reported.
                    String result = Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeErrorMessage());
                    if (result.length() == 0) {
                        if (msg.equals("generic"))
                            msg = context.getString(R.string.generic_long_error_message);
                    } else {
                        msg = result;
                    }
                    helper.show(ZapietDeliveryOptions.this.activity, "", msg);
                    searchInProgress.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cartItems);
        hideKeyboard(this.activity, edt);
    }

    public void setOptionChangeListener(OptionChangeListener listener) {
        optionChangeListener = listener;
    }

    /**
     * Looks up local delivery for coordinates from the autocomplete card. Its in-progress flag is
     * local to each call and not shared with the postal code search. Success and failure otherwise
     * match searchZipcode, without the divider and focus changes.
     */
    void searchByLatLng(LatLng location) {
        // Init UI
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);

        AtomicReference<Boolean> searchInProgress = new AtomicReference(false);
        resetSelection();
        showProgress();
        searchInProgress.set(true);
        cartItems = new JSONArray();
        try {
            List<Product> list = CartDatabase.getCartProducts(cartHelper, "");
            for (Product i : list) {
                JSONObject obj = new JSONObject();
                obj.put("variant_id", AppUtils.toVariantId(i.optionString));
                obj.put("product_id", i.productID);
                obj.put("sku", i.sku);
                obj.put("quantity", i.quantity);
                cartItems.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request shape as the postal code search, with coordinates in place of the code.
        PickupApi.fetchLocalDeliveryByLatLng(context, location, new JsonCallback<PickupApi.PickupData>() {
            @Override
            public void onSuccess(PickupApi.PickupData result) {
                try {
                    if (dateTimeLocalDelivery)
                        dateTimeLinearLayout.setVisibility(View.VISIBLE);
                    else dateTimeLinearLayout.setVisibility(View.GONE);
                    zipcodeValid = true;
                    if (Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage()).length() > 0)
                        new AlertDialogHelper().show(activity, "", (Translation.orDefault(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage(), context.getString(R.string.zapiet_valid_zipcode_message))));

                    storeList = result;
                    searchInProgress.set(false);

                    PickupApi.fetchLocalDeliveryDates(new JsonCallback<DeliverySchedule>() {
                        @Override
                        public void onError(String msg) {
                            dismissProgress();
                        }

                        @Override
                        public void onSuccess(DeliverySchedule result) {
                            AppUtils.applyDeliverySchedule(ZapietDeliveryOptions.this.datePickerDialog, result);
                            dismissProgress();

                        }
                    }, result.locationId);

                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                try {
                    dismissProgress();
                    zipcodeValid = false;
                    AlertDialogHelper helper = new AlertDialogHelper();
                    String result = Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeErrorMessage());
                    if (result.length() == 0) {
                        if (msg.equals("generic"))
                            msg = context.getString(R.string.generic_long_error_message);
                    } else {
                        msg = result;
                    }
                    helper.show(activity, "", msg);
                    searchInProgress.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cartItems);
    }


    /**
     * A null selectedType, before any mode is applied, goes straight to the final check. Pickup
     * below its minimum also hides the store list, and reaching the minimum shows the list again.
     */
    public boolean refreshVisibility() {
        // Re-applies the minimum order checks of the selected option; true while the minimum value notice is shown
        if(selectedType != null) {
            if (selectedType == 1) {
                if (minOrderDeliveryEnabled) {

                    try {
                        // Below the delivery minimum, both inputs and the date row are hidden.
                        // Otherwise visibility follows autocomplete and the hide setting.
                        if (CartActivity.cartTotal < minOrderDeliveryValue) {
                            zipcodeLayout.setVisibility(View.GONE);
                            dateTimeLayout.setVisibility(View.GONE);
                            minimumValueCard.setVisibility(View.VISIBLE);
                            deliveryMinMessage = deliveryMinMessage.replace(amountPlaceholder, PriceFormatter.format(minOrderDeliveryValue));
                            minimumValueText.setText(deliveryMinMessage);
                            showPickupNote();
                            setCardVisibility(autoSearchCard, false);
                        } else {
                            minimumValueCard.setVisibility(View.GONE);
                            setLayoutVisibility(zipcodeLayout);
                            setCardVisibility(autoSearchCard, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    minimumValueCard.setVisibility(View.GONE);
                    setCardVisibility(autoSearchCard, true);
                    setLayoutVisibility(zipcodeLayout);
                }

            } else if (selectedType == 2) {
                if (minOrderStoreEnabled) {
                    try {
                        if (CartActivity.cartTotal < minOrderStoreValue) {
                            lv.setVisibility(View.GONE);
                            minimumValueCard.setVisibility(View.VISIBLE);
                            storeMinMessage = storeMinMessage.replace(amountPlaceholder, PriceFormatter.format(minOrderStoreValue));
                            minimumValueText.setText(storeMinMessage);
                            showPickupNote();
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            minimumValueCard.setVisibility(View.GONE);
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                } else minimumValueCard.setVisibility(View.GONE);
            }
            else
                minimumValueCard.setVisibility(View.GONE);
        }

        // Whenever the notice ends up visible the choice is cleared, so a date picked before the
        // total dropped is not kept.
        if (minimumValueCard != null && minimumValueCard.getVisibility() == View.VISIBLE) {
            resetSelection();
            return true;
        }


        return false;
    }



    /**
     * Returns the chosen store. It returns null when there is no list or the index is out of
     * range, including -1, because the exception is caught.
     */
    PickupApi.StoreLocation getSelectedStore() {
        try {
            return storeList.locations.get(selectedStoreIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an address from the chosen store, or returns null when none is chosen. The phone
     * comes from the signed-in customer's default address when present, and any failure there
     * leaves it unset.
     */
    public Address buildAddress() {
        if (selectedStoreIndex == -1) return null;
        Address readyAddress = new Address();
        PickupApi.StoreLocation storeAddress = storeList.locations.get(selectedStoreIndex);

        readyAddress.setAddress1(storeAddress.getAddressLine1());
        readyAddress.setAddress2(storeAddress.getAddressLine2());
        readyAddress.setCity(storeAddress.getCity());
        readyAddress.setCountry(storeAddress.getCountry());
        readyAddress.setState(storeAddress.getState());
        readyAddress.setZipcode(storeAddress.getPostalCode());
        readyAddress.setCompany(storeAddress.getCompanyName());
        readyAddress.setState(storeAddress.getState());
        try {
            if (Customer.getCurrentUser() != null && Customer.getCurrentUser().defaultAddress.getPhone() != null) {
                readyAddress.setPhone(Customer.getCurrentUser().defaultAddress.getPhone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readyAddress;
    }

    /**
     * Shows the card only when the flag is true and autocomplete is enabled; in every other case
     * it is hidden.
     */
    void setCardVisibility(CardView card, boolean showBothAutocompleteAndPincode) {
        try {
            if (showBothAutocompleteAndPincode) {
                if (autoSearchEnabled) {
                    card.setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.GONE);
                }
            } else {
                if (autoSearchEnabled) {
                    card.setVisibility(View.GONE);
                } else {
                    card.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the postal code row only when autocomplete and the hide option are both off.
     */
    void setLayoutVisibility(LinearLayout layout) {
        try {
            if (autoSearchEnabled) {
                layout.setVisibility(View.GONE);
            } else if (hideZipcodeLocal) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the soft keyboard for edt's window, using its window token.
     */
    protected void hideKeyboard(Activity activity, FontEditText edt) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * Checks the chosen option before checkout and returns false after showing the matching error
     * when it is incomplete. Shipping passes. With nothing chosen, pickup fails, and local
     * delivery fails if it asks for a date or the area is unconfirmed. With a choice and the
     * in-store flag on, pickup needs a date and a time, and so does local delivery when it asks
     * for a date. An exception counts as passing.
     */
    public boolean validateCheckout() {

        try {
            if (deliveryDetails == null) {
                if (deliveryType == 2) {
                    showValidationError();
                    return false;
                } else if (deliveryType == 1) {
                    // Local delivery that asks for a date fails here. Without a date it needs only
                    // an area confirmed through zipcodeValid.
                    if (dateTimeLocalDelivery) {
                        showValidationError();
                        return false;
                    }
                    if (!zipcodeValid) {
                        showValidationError();
                        return false;
                    }
                }
            } else if (AppConfig.instorePickupLocalDeliveryEnabled) {
                if (deliveryType == 2) {
                    if (!deliveryDetails.has("Pickup-Date") || !deliveryDetails.has("Pickup-Time")) {
                        showValidationError();
                        return false;
                    }
                } else if (deliveryType == 1) {
                    if (dateTimeLocalDelivery && (!deliveryDetails.has("Delivery-Date") || !deliveryDetails.has("Delivery-Time"))) {
                        showValidationError();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
