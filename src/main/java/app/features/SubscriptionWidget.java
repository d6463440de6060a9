/*
 * Shows purchase options on a product screen, letting the shopper pick a one-time purchase or a
 * recurring subscription with a length, a frequency type, a billing plan, prepay and gift choices.
 * The constructor binds views that already exist in the host activity, sets their labels and
 * tints, and then requests recurring-order info for the product. applyRecurringData turns the
 * response into a SubscriptionState held in `subscription`, and every later selection changes that
 * state, calls listener.onChanged and pushes a parameter object to the host through
 * notifyProductDetails. `subscription` is null while one-time is chosen, and previousState keeps
 * the object so it can be restored. The static methods handle cart checkout: they replace the
 * cart, post a payload and open a browser screen with the body that comes back.
 */
package app.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Address;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.jayleighs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart2.CartHelper;
import com.qualaro.robin.kotlin.strings.RecurringText;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.AlertDialogHelper;
import com.qualaro.widget.other.FontCheckBox;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.RecursiveRadioGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is looked up in the Activity passed to the constructor, not in this instance, so the
 * panel's state lives on this object while its widgets belong to the host screen.
 */
public class SubscriptionWidget extends LocalizationActivity {
    private Activity activity = null;
    private Context context = null;

    /**
     * Static, so every instance and the static checkout helpers share one dialog;
     * showProgressPopup replaces the reference and dismissProgress closes whichever dialog it
     * holds now.
     */
    private static AlertDialog progressDialog;
    FrameLayout billingPlanLayout;
    private RecursiveRadioGroup purchaseGroup;
    private RadioButton subscriptionRadio, oneTimeRadio;
    private FontCheckBox giftingCheckbox, prepayCheckbox;
    private Spinner lengthSpinner, frequencyTypeSpinner, billingPlanSpinner;
    private FrameLayout oneTimeLayout;
    private FontTextView discountedPrepayPrice, subscriptionTitle, subscriptionLength, boldSubsTitle;
    private LinearLayout subscriptionTextContainer, prepayContainer;
    /**
     * Holds the parsed state while one-time purchase is selected, so checking the subscription
     * radio again brings back the same object with its selections.
     */
    private SubscriptionState previousState = null;
    /**
     * Null after a failure response and while one-time is selected; the listeners, the payload
     * builders and isSubscriptionActive all branch on this.
     */
    public SubscriptionState subscription = null;

    private Product product = null;

    public OnChangeListener listener; //notified when the subscription selection changes
    /**
     * The host's layout must already be inflated, because each view comes from
     * activity.findViewById. listener is called without a null check, so it has to be assigned
     * before the fetch response or any user selection arrives.
     */
    public SubscriptionWidget(Activity activity, Context context, Product product) {

        this.activity = activity;
        this.context = context;
        this.product = product;

        lengthSpinner = activity.findViewById(R.id.spinner);
        frequencyTypeSpinner = activity.findViewById(R.id.spinner1);
        purchaseGroup = activity.findViewById(R.id.bold_subscription_layout);
        subscriptionRadio = activity.findViewById(R.id.subscription_radio_button);
        oneTimeRadio = activity.findViewById(R.id.one_time_purchase_radio_button);
        giftingCheckbox = activity.findViewById(R.id.gifting_checkbox);
        prepayCheckbox = activity.findViewById(R.id.prepay_checkbox);
        billingPlanLayout = activity.findViewById(R.id.frame_spinner3);
        boldSubsTitle = activity.findViewById(R.id.header_boldsubs_title);
        oneTimeLayout = activity.findViewById(R.id.one_time_purchase_radio_button_layout);
        subscriptionTextContainer = activity.findViewById(R.id.subscription_text_container_layout);
        prepayContainer = activity.findViewById(R.id.prepay_container_layout);
        discountedPrepayPrice = activity.findViewById(R.id.discounted_prepay_price_textview);
        subscriptionTitle = activity.findViewById(R.id.subscription_title_textview);
        subscriptionLength = activity.findViewById(R.id.subscription_length_textview);
        LinearLayout spinnerContainer = activity.findViewById(R.id.spinner_container_layout);

        // Texts come from RecurringText; resolveOrDefault falls back to the bundled string
        // resources when no translated text is found, while the header title at 104 uses resolve
        // with no fallback.
        String oneTimeTitle = RecurringText.INSTANCE.getOneTimePurchaseText();
        String prepayTitle = RecurringText.INSTANCE.getPrepayText();
        String giftingTitle = RecurringText.INSTANCE.getGiftingText();
        String subscriptionTitle = RecurringText.INSTANCE.getSubscriptionHeaderText();

        oneTimeRadio.setText(Translation.resolveOrDefault(oneTimeTitle,context.getString(R.string.one_time_purchase_text)));
        prepayCheckbox.setText(Translation.resolveOrDefault(prepayTitle,context.getString(R.string.prepay_text)));
        giftingCheckbox.setText(Translation.resolveOrDefault(giftingTitle,context.getString(R.string.gifting_text)));
        boldSubsTitle.setText(Translation.resolve(subscriptionTitle));

        billingPlanSpinner = activity.findViewById(R.id.spinner3);

        // spinnerContainer is a local, so the lambda captures it here; onPurchaseTypeChanged shows
        // or hides it on each radio change.
        purchaseGroup.setOnCheckedChangeListener((rg, checkedId) -> onPurchaseTypeChanged(spinnerContainer, rg, checkedId));

        //set app colors
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // ColorStateList uses the first state set that matches, so the unchecked entry pairs
            // with DKGRAY and the checked entry with the accent color, by index into colors.
            final int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_checked }, // unchecked
                    new int[] {  android.R.attr.state_checked }  // checked
            };

            final int[] colors = new int[] {
                    Color.DKGRAY,
                    Color.parseColor(AppConfig.ACCENT_COLOR)
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);

            oneTimeRadio.setButtonTintList(colorStateList);
            subscriptionRadio.setButtonTintList(colorStateList);
            prepayCheckbox.setButtonTintList(colorStateList);
            giftingCheckbox.setButtonTintList(colorStateList);
            // The typefaces are only applied inside this API-level branch, together with the
            // tints.
            giftingCheckbox.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            prepayCheckbox.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        }

        // Runs last so every view field is bound before the asynchronous callback touches them.
        fetchRecurringInfo(product);
    } //Bold Subscription Widget

    // encodes a value for use in the posted form data
    private static String encodeFormValue(Object value) throws UnsupportedEncodingException {
        // String.valueOf turns a null field into the text "null" before URL encoding, and
        // URLEncoder encodes a space as '+', as form data expects.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Returns "&key=value" pairs that each start with '&' so they can be appended to an existing
     * form string; with no current user the result is "". With a user and no saved address, only
     * the four identity pairs are produced.
     */
    private static String buildCustomerParams() {
        String args = "";

        try {
            if (Customer.getCurrentUser() != null) {
                args += "&shopify_customer_id=" + encodeFormValue(Customer.getCurrentUser().id);
                args += "&email=" + encodeFormValue(Customer.getCurrentUser().email);
                args += "&first_name=" + encodeFormValue(Customer.getCurrentUser().firstName);
                args += "&last_name=" + encodeFormValue(Customer.getCurrentUser().lastName);


                // A missing default address is filled with the first saved one and written back
                // onto the current user, a side effect buildCustomerObject repeats.
                if (Customer.getCurrentUser().defaultAddress == null) {
                    if (Customer.getCurrentUser().addressList.size() > 0) {
                        Customer.getCurrentUser().defaultAddress = Customer.getCurrentUser().addressList.get(0);
                    }
                }

                if (Customer.getCurrentUser().defaultAddress != null) {
                    Address address = Customer.getCurrentUser().defaultAddress;
                    args += "&address1=" + encodeFormValue(address.getAddress1());
                    args += "&address2=" + encodeFormValue(address.getAddress2());
                    args += "&city=" + encodeFormValue(address.getCity());
                    args += "&province=" + encodeFormValue(address.getState());
                    args += "&country=" + encodeFormValue(address.getCountry());
                    args += "&zip=" + encodeFormValue(address.getZipcode());
                    args += "&phone=" + encodeFormValue(address.getPhone());
                    args += "&company=" + encodeFormValue(address.getCompany());
                }
            }
            return args;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Errors from dismissing are printed and swallowed so the callers' error paths carry on.
     */
    private static void dismissProgress(Activity activity) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the prepaid entry for l.length: when "prepaid" is an object it scans its "lengths"
     * array for a case-insensitive match and returns a new PrepaidLength with that discount and
     * id. For lengths [{length "3", discount 10, id "a"}], l.length "3" gives 10 and "a", and "6"
     * gives 0 and "". A non-object "prepaid" clears both flags and returns l unchanged; a missing
     * key returns an empty PrepaidLength.
     */
    private PrepaidLength parsePrepaidLength(final JSONObject data, PrepaidLength l) {
        PrepaidLength prepaidLength = new PrepaidLength();
        try {
            if (data.has("prepaid")) {
                try {
                    if (data.get("prepaid") instanceof JSONObject) {
                        // Writes flags straight onto `subscription`, so it must already exist, as
                        // applyRecurringData ensures at 552.
                        subscription.prepaidEnabled = true;

                            JSONObject prepaidObject = data.getJSONObject("prepaid");
                            for (int p = 0; p < prepaidObject.getJSONArray("lengths").length(); p++) {
                                JSONObject pl = (JSONObject) prepaidObject.getJSONArray("lengths").get(p);
                                if (pl.getString("length").equalsIgnoreCase(l.length)) {
                                    prepaidLength.discount = (float)pl.getDouble("discount");
                                    prepaidLength.length = pl.getString("length");
                                    prepaidLength.id = pl.getString("id");
                                    break;
                                }

                            }
                            // getBoolean throws when enable_is_gift is absent; the catch at 213
                            // then falls through to 221, so the matched discount and id are still
                            // returned while giftEnabled keeps its earlier value.
                            subscription.giftEnabled = prepaidObject.getBoolean("enable_is_gift");

                            return prepaidLength;
                    } else {
                        subscription.prepaidEnabled = false;
                        subscription.giftEnabled = false;
                        return l;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prepaidLength;
    }

    /**
     * Builds the single-product checkout request: the customer object is reused as the container
     * and gains "url" and a "post_data" form string with product, quantity, frequency, prepaid,
     * token and group fields followed by the customer pairs.
     */
    private JSONObject buildCheckoutPayload(Product product) {
        try {
            JSONObject customerInfo = buildCustomerObject();
            if (customerInfo == null) return null;

            // The target address is built from shopName and shopUrl, both taken from the
            // recurring-info response.
            customerInfo.put("url", "https://recurringcheckout.com/s/" + subscription.shopName + "/checkout/recurring_product" + "?shop_url=" + subscription.shopUrl);
            String data = ("product_id[]=" + product.getProductID());
            data = data + "&variant_id[]=" + AppUtils.extractVariantId(product.getOptionString());
            data = data + "&quantities[]=" + product.getQuantity();
            data = data + "&quantity=" + product.getQuantity();
            // With a fixed interval the form sends the server's frequency_num; otherwise the
            // chosen length string goes out as frequency_num.
            if (this.subscription.fixedInterval) {
                data = data + "&frequency_num=" + subscription.frequencyNum;
            } else {
                data = data + "&frequency_num=" + subscription.totalRecurrences;
            }
            // Prepaid fields are only sent while prepay is checked; is_gift is read straight from
            // the checkbox, not from the state object.
            if (subscription.prepaidSelected) {
                data = data + "&is_prepaid=on";
                data = data + "&prepaid_length_id=" + this.subscription.selectedLength.id;
                if (giftingCheckbox.isChecked()) {
                    data = data + "&is_gift=on";
                }
            }

            data = data + "&frequency_type=" + subscription.frequencyType;
            data = data + "&frequency_type_text=" + subscription.frequencyTypeText;
            // A length of "ongoing" in any case is sent as an empty total_recurrences value.
            if (subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                data = data + "&total_recurrences=";
            } else {
                data = data + "&total_recurrences=" + subscription.totalRecurrences;
            }
            data = data + "&csrf_bold_token=" + subscription.csrfToken;
            data = data + "&group_id=" + subscription.groupId;
            // buildCustomerParams starts each pair with '&', so it appends directly to the form
            // string.
            data = data + buildCustomerParams();
            customerInfo.put("post_data", data);
            return customerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Requests recurring-order info for this product and variant, shows a progress dialog from
     * AlertDialogHelper (not the static progressDialog), and on success fills the state and the
     * texts or hides the whole option group.
     */
    private void fetchRecurringInfo(Product product) {

        AlertDialogHelper.showProgress(context);


        String variantId = product.optionString;
        // The variant id sent to the server is extracted from the product's option string rather
        // than read from a dedicated field.
        variantId = AppUtils.extractVariantId(variantId);

        String requestURL = AppConfig.BASE_API_URL + "/get_recurring_order_info?appid=" + AppConfig.APP_ID
                + "&product_id=" + product.getProductID() + "&variant_id=" + variantId + "&tags=" + product.tags + "&product_type=" + product.productType;

        try {
            StoreApi.fetchJson(requestURL, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The dialog is hidden before parsing, so a parse exception caught at 353
                    // still leaves no spinner on screen.
                    AlertDialogHelper.hideProgress();
                    try {

                        // getString throws when "status" is missing; the catch leaves the views in
                        // their layout state.
                        if (data.getString("status").equalsIgnoreCase("failure")) {
                            subscription = null;
                            purchaseGroup.setVisibility(View.GONE);
                        } else {
                            applyRecurringData(data);


                            // Worked example: sellingPrice 20 and discountPercentage 15 give
                            // discountAmount 3 and discountedPrice 17, which fill the amount
                            // placeholders below; with no discount discountedPrice stays 0.
                            if (subscription.discountPercentage > 0) {
                                subscription.discountAmount = product.sellingPrice * subscription.discountPercentage / 100;
                                subscription.discountedPrice = product.sellingPrice - subscription.discountAmount;
                                String defaultDiscountText = Translation.resolve(RecurringText.INSTANCE.getDiscountText());
                                String discountText = defaultDiscountText;
                                // When there is no secondary discount the primary-only template is
                                // used, falling back to the general discount template if none is
                                // found.
                                if (subscription.secondaryDiscount == 0) {
                                    discountText = Translation.resolveOrDefault(RecurringText.INSTANCE.getPrimaryDiscountText(), defaultDiscountText);
                                }//hide the SECONDARY part of the text if it is 0

                                discountText = discountText.replace("{{discount}}", "" + subscription.discountPercentage);
                                discountText = discountText.replace("{{amount}}", PriceFormatter.formatPrice(subscription.discountedPrice,true));
                                discountText = discountText.replace("{{decimal_amount}}", PriceFormatter.formatPrice(subscription.discountedPrice,false));
                                discountText = discountText.replace("{{discount_amount}}", PriceFormatter.formatPrice(subscription.discountAmount,true));
                                discountText = discountText.replace("{{discount_decimal_amount}}", PriceFormatter.formatPrice(subscription.discountAmount,false));
                                // Worked example: sellingPrice 20 and secondaryDiscount 5 give
                                // secondaryDiscountAmount 1.
                                if (subscription.secondaryDiscount > 0) {
                                    subscription.secondaryDiscountAmount = product.sellingPrice * subscription.secondaryDiscount / 100;
                                    discountText = discountText.replace("{{secondary_discount}}", "" + subscription.secondaryDiscount);
                                    discountText = discountText.replace("{{secondary_discount_amount}}", PriceFormatter.formatPrice(subscription.secondaryDiscountAmount,true));
                                    discountText = discountText.replace("{{secondary_discount_decimal_amount}}", PriceFormatter.formatPrice(subscription.secondaryDiscountAmount,false));
                                }

                                subscriptionTitle.setText(discountText);
                                // The radio label repeats the discount text only in this branch;
                                // without a discount the radio keeps its layout text.
                                subscriptionRadio.setText(discountText);
                            } else {
                                String subscriptionText = Translation.resolve(RecurringText.INSTANCE.getSubscriptionText());
                                subscriptionTitle.setText(subscriptionText);
                            }

                            // The length text takes the server's frequency_num and the default
                            // frequency type chosen at 733.
                            String subscriptionLengthText = Translation.resolve(RecurringText.INSTANCE.getSubscriptionLengthText());
                            subscriptionLengthText = subscriptionLengthText.replace("{{FREQUENCY_NUM}}", subscription.frequencyNum);
                            subscriptionLengthText = subscriptionLengthText.replace("{{FREQUENCY_TYPE}}", subscription.frequencyTypeText);

                            subscriptionLength.setText(subscriptionLengthText);

                            purchaseGroup.setVisibility(View.VISIBLE);

                            // Subscription-only products hide the choice and show the plain text
                            // container, so no radio toggle happens and `subscription` stays set.
                            if (subscription.subscriptionOnly) {
                                oneTimeLayout.setVisibility(View.GONE);
                                subscriptionRadio.setVisibility(View.GONE);
                                subscriptionTextContainer.setVisibility(View.VISIBLE);
                                subscriptionLength.setGravity(4);
                            } else {
                                oneTimeLayout.setVisibility(View.VISIBLE);
                                subscriptionRadio.setVisibility(View.VISIBLE);
                                subscriptionTextContainer.setVisibility(View.GONE);
                                // Runs while `subscription` is still non-null to set up the prepay
                                // text. The toggle that follows checks the one-time radio, which
                                // fires onPurchaseTypeChanged, moving the state into previousState
                                // and nulling `subscription`, so the panel opens on one-time
                                // purchase and the call at 341 then returns early.
                                updatePrepayView();
                                oneTimeRadio.toggle();
                                subscriptionLength.setGravity(2);
                            }

                            updatePrepayView();
                            
                            // previousState is non-null here in both branches: applyRecurringData
                            // sets it at 765 and the toggle sets it at 404. A pre-order product
                            // hides the option group again and notifies the listener.
                            if (previousState.preOrder)
                            {
                                purchaseGroup.setVisibility(View.GONE);

                                listener.onChanged();
                            }

                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    // On a request error the group stays hidden and `subscription` keeps its
                    // earlier value, which is null on first load.
                    purchaseGroup.setVisibility(View.GONE);
                    AlertDialogHelper.hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers exceptions thrown while starting the request, before any callback runs.
            AlertDialogHelper.hideProgress();
        }
    }

    /**
     * Refreshes the prepay row from selectedLength. Each call replaces the checkbox listeners, and
     * the label uses the per-delivery discounted price: sellingPrice 20 with discount 10 gives 18.
     * Until a length is chosen, selectedLength is the default with discount 0.
     */
    private void updatePrepayView() {
        try {
            if (subscription == null) return;
            //update prepay
            if (subscription.prepaidEnabled) {
                prepayContainer.setVisibility(View.VISIBLE);
                prepayCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onPrepayToggled(buttonView, isChecked));
                giftingCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                });
                float discountedPrice = product.sellingPrice - product.sellingPrice*subscription.selectedLength.discount /100;
                String prepayText = Translation.resolveOrDefault(RecurringText.INSTANCE.getPrepayText(),context.getString(R.string.prepay_text));
                prepayText = prepayText.replace("{{percentage}}",""+subscription.selectedLength.discount);
                prepayText = prepayText.replace("{{discount}}",""+subscription.selectedLength.discount);
                prepayText = prepayText.replace("{{amount}}",PriceFormatter.formatPrice(discountedPrice, true) + "");
                prepayText = prepayText.replace("{{decimal_amount}}",PriceFormatter.formatPrice(discountedPrice, false) + "");
                prepayCheckbox.setText(prepayText);
            } else {
                // Unchecking before hiding fires onPrepayToggled(false) if the box was checked,
                // which clears prepaidSelected and hides the gift option.
                prepayCheckbox.setChecked(false);
                prepayContainer.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to applyPrepaySelection using the product this widget was built for.
     */
    private void onPrepayToggled(CompoundButton buttonView, boolean isChecked) {
        //show gifting
        applyPrepaySelection(isChecked, product);
    }

    /**
     * Swaps the state between `subscription` and previousState: one-time stores it and sets null,
     * subscription restores it. The listener is notified in every case so the host can re-read
     * isSubscriptionActive and prices.
     */
    private void onPurchaseTypeChanged(LinearLayout spinnerContainer, RecursiveRadioGroup rg, int checkedId) {
        if (checkedId == R.id.one_time_purchase_radio_button) {
            previousState = subscription;
            subscription = null;
            //hide the subscription form
            spinnerContainer.setVisibility(View.GONE);
        } else if (checkedId == R.id.subscription_radio_button) {
            subscription = previousState;
            spinnerContainer.setVisibility(View.VISIBLE);
        }

        listener.onChanged();
    }

    /**
     * Cart-level recurring checkout: shows a blocking popup, replaces the remote cart with
     * products, then posts customer, cart and token data to a body-format endpoint and opens the
     * browser screen with the url and body it returns.
     */
    public static void checkoutRecurring(final Context context, final Activity activity, final List<Product> products) {

        try {
            showProgressPopup(activity);

            CartHelper.replaceCart(context, products, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject responseData) {
                    try {
                        JSONObject bold_subscription_object = new JSONObject();
                        // Each product overwrites "csrf_token", so the token from the last product
                        // that has one is sent; a product without it throws and is skipped after
                        // printing.
                        for (Product product : products) {

                            try {
                                bold_subscription_object.put("csrf_token", product.customAttributes.getString("csrf_token"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // buildCustomerObject never returns null, so customer_object is always
                        // present, with empty strings for a signed-out shopper.
                        JSONObject customerInfo = buildCustomerObject();

                        JSONObject payload = new JSONObject();
                        payload.put("customer_object", customerInfo);
                        payload.put("cart_object", responseData);
                        payload.put("bold_subscription_object", bold_subscription_object);
                        payload.put("domain", app.model.AppConfig.SHOPIFY_DOMAIN);

                        String url = AppConfig.BASE_API_URL + "/getRecurringOrderBodyFormat";

                        StoreApi.postJson(url, payload, new JsonCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // The popup is closed before the browser opens, and also on both
                                // error callbacks.
                                dismissProgress(activity);
                                openBrowser(context, data);
                            }

                            @Override
                            public void onError(String message) {
                                dismissProgress(activity);
                            }
                        });
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                }
                @Override
                public void onError(String message) {
                     dismissProgress(activity);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false while the feature flag is off or the list is empty; otherwise true as soon as
     * any product carries a csrf_token attribute, the marker storeRecurringAttributes writes. A
     * product with null customAttributes throws and is skipped.
     */
    public static boolean hasRecurringItems(List<Product> products) {
        if(!AppConfig.boldSubscriptionEnabled)return false;


        for (Product p : products) {
            try {
                if (p.customAttributes.has("csrf_token")) {
                    return true;
                }
            } catch (Exception ex) {

            }

        }

        return false;
    }

    /**
     * A null response does nothing; otherwise "url" and "body" must both be strings, or the
     * exception is printed and no screen opens.
     */
    private static void openBrowser(Context context, JSONObject data) {
        if (data == null) return;
        try {
            String webUrl = data.getString("url");
            // The url is removed before reading the body, so only the body goes into the post
            // data.
            data.remove("url");
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", webUrl);
            intent.putExtra("screenName", "");
            intent.putExtra("should_post_url", true);
            intent.putExtra("post_data", data.getString("body"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the prepay choice on the state and notifies the listener before the views change, so
     * the host can read prepaidSelected right away.
     */
    private void applyPrepaySelection(Boolean isChecked, Product product) {

        try {

            subscription.prepaidSelected = isChecked;
            listener.onChanged();
            if (isChecked) {
                if (subscription.giftEnabled) {
                    giftingCheckbox.setVisibility(View.VISIBLE);
                }
                discountedPrepayPrice.setVisibility(View.VISIBLE);
                // With a zero discount the price view is still made visible at 518 but keeps its
                // earlier text.
                if (subscription.selectedLength.discount > 0) {
                    // Worked example: sellingPrice 20, discount 10 and length "3" give 18 per
                    // delivery, rounded and multiplied by 3 to 54. A non-numeric length makes
                    // parseInt throw, and the catch at 543 leaves the view as it stood.
                    float p = product.sellingPrice - (product.sellingPrice * subscription.selectedLength.discount / 100);//to be multiplied with length
                    int multiplier = Integer.parseInt(subscription.selectedLength.length);

                    float price = PriceFormatter.roundPrice(p) * multiplier;
                    if (price > 0) {
                        String prepayText = Translation.resolveOrDefault(RecurringText.INSTANCE.getPrepayText(),context.getString(R.string.prepay_text));
                        // The total is shown in decimal form only when the prepay template asks
                        // for decimal_amount.
                        if (prepayText.contains("{{decimal_amount}}"))
                        {
                            discountedPrepayPrice.setText(PriceFormatter.formatDecimalPrice(price,false,true));
                        } else {
                            discountedPrepayPrice.setText(PriceFormatter.formatPrice(price,true));
                        }

                        discountedPrepayPrice.setVisibility(View.VISIBLE);

                    } else {
                        this.discountedPrepayPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // The gift checkbox is hidden but not unchecked; buildCheckoutPayload only reads
                // it while prepaidSelected is true.
                giftingCheckbox.setVisibility(View.GONE);
                discountedPrepayPrice.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //populates the RecurringData into the layout view
    private void applyRecurringData(JSONObject recurringObject) {
        try {
            // A fresh state replaces any earlier one, and it has to exist before
            // parsePrepaidLength writes its flags.
            subscription = new SubscriptionState();
            List<String> limitedSubscriptionList = new ArrayList<>();
            final List<BillingPlan> billingPlans = new ArrayList<>();

            JSONObject dataObject = recurringObject.getJSONObject("data");
            JSONObject limitedSubscriptions = dataObject.getJSONObject("limited_subscription");

            // Each length string becomes both a spinner entry and a PrepaidLength in the same
            // order, so a spinner position indexes prepaidLengths directly. parsePrepaidLength
            // runs twice per entry, rescanning the prepaid data each time.
            JSONArray lengthArray = limitedSubscriptions.getJSONArray("lengths");
            for (int i = 0; i < lengthArray.length(); i++) {
                String s = lengthArray.get(i).toString();
                limitedSubscriptionList.add(s);
                PrepaidLength length = new PrepaidLength();
                length.length = s;
                length.discount = parsePrepaidLength(dataObject, length).discount;
                length.id = parsePrepaidLength(dataObject, length).id;
                subscription.prepaidLengths.add(length);
            }

            // Billing plans are optional; the plan row is only made visible when the array exists,
            // and ArrayAdapter shows each plan through toString, which is dayTranslation.
            if (dataObject.has("billing_plans")) {

                JSONArray billingArray = dataObject.getJSONArray("billing_plans");


                for (int i = 0; i < billingArray.length(); i++) {

                    JSONObject billing = billingArray.getJSONObject(i);

                    BillingPlan bp = new BillingPlan();
                    // optString gives "" for a missing key, so a plan without an id still appears
                    // and is sent as "".
                    bp.setId(billing.optString("id")); //the id of the billing plan
                    bp.setDayTranslation(billing.optString("day_translation")); //the translation
                    billingPlans.add(bp);
                }

                //set the visibility
                billingPlanLayout.setVisibility(View.VISIBLE);

                ArrayAdapter<BillingPlan> dataAdapter2 = new ArrayAdapter<BillingPlan>(context,
                        R.layout.custom_simple_spinner_item, billingPlans) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                        return v;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                        return v;
                    }
                };

                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingPlanSpinner.setAdapter(dataAdapter2);
                billingPlanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // A plan choice only updates the host's attributes; it does not call
                        // listener.onChanged as the other two spinners do.
                        if (position != AdapterView.INVALID_POSITION) {
                            try {
                                subscription.billingPlan = String.valueOf(billingPlans.get(position).id);
                                notifyProductDetails();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }



            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                    R.layout.custom_simple_spinner_item, limitedSubscriptionList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    return v;
                }
            };

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lengthSpinner.setAdapter(dataAdapter);
            lengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != AdapterView.INVALID_POSITION) {
                        try {
                            // Sets totalRecurrences to the raw length string, for example "6" or
                            // "ongoing". Until this first fires, selectedLength is the empty
                            // default and totalRecurrences is "".
                            subscription.selectedLength = subscription.prepaidLengths.get(position);
                            subscription.totalRecurrences = subscription.selectedLength.length;
                            // Resets the prepay checkbox for the new length before notifying, so
                            // changing length always drops an earlier prepay selection.
                            updatePrepayContainer();
                            listener.onChanged();
                            notifyProductDetails();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            final List<FrequencyType> frequencyTypes = new ArrayList<>();
            List<String> frequencyTypeList = new ArrayList<>();

            // frequency_type is required; a missing array throws here and the rest of the parse is
            // skipped, leaving the defaults.
            JSONArray frequencyArray = dataObject.getJSONArray("frequency_type");
            for (int i = 0; i < frequencyArray.length(); i++) {
                String frequencyTypeTranslation = frequencyArray.getJSONObject(i).getString("frequency_type_translation");
                String frequencyTypeId = frequencyArray.getJSONObject(i).getString("frequency_type_id");


                frequencyTypes.add(new FrequencyType(frequencyTypeTranslation, frequencyTypeId));
                frequencyTypeList.add(frequencyTypeTranslation);
            }

            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context,
                    R.layout.custom_simple_spinner_item, frequencyTypeList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    return v;
                }
            };
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            frequencyTypeSpinner.setAdapter(dataAdapter1);
            frequencyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != AdapterView.INVALID_POSITION) {
                        try {

                            // The id is what gets sent; the translation is only for display and
                            // the frequency_type_text field.
                            subscription.frequencyType = frequencyTypes.get(position).id;
                            subscription.frequencyTypeText = frequencyTypes.get(position).translation;
                            listener.onChanged();
                            notifyProductDetails();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });



            // Gives the state a frequency type before the spinner reports any selection, so the
            // text built at 321 has a value.
            if (frequencyTypes.size() > 0) {
                subscription.frequencyType = frequencyTypes.get(0).id;
                subscription.frequencyTypeText = frequencyTypes.get(0).translation;
            }
            subscription.discountPercentage = (float) dataObject.getDouble("discount_percentage");

            // The larger of the two discounts wins: 10 with a group discount of 15 becomes 15, and
            // a smaller group discount is ignored.
            if (dataObject.has("group_discount")) {
                float groupDiscount = (float) dataObject.getDouble("group_discount");
                if (subscription.discountPercentage < groupDiscount) //use the group discount if its greater
                {
                    subscription.discountPercentage = groupDiscount;
                }
            }
            subscription.subscriptionOnly = dataObject.getBoolean("subscription_only");
            subscription.csrfToken = dataObject.getString("csrf_token");
            subscription.shopUrl = dataObject.getString("shop_url");
            // shopName is shop_url with the store-domain suffix stripped, and it is used in the
            // checkout address at 229.
            subscription.shopName = subscription.shopUrl.replace(".myshopify.com", "");
            subscription.frequencyNum = dataObject.getString("frequency_num");
            subscription.groupId = dataObject.getString("group_id");
            subscription.fixedInterval = dataObject.getBoolean("fixed_interval");

            // recurring_mode.single_product is required; it is one of the flags
            // isSubscriptionActive checks.
            subscription.singleProduct = dataObject.getJSONObject("recurring_mode").getBoolean("single_product");
            if (dataObject.has("vjr_pre_order")) {
                subscription.preOrder = dataObject.getBoolean("vjr_pre_order");

            }
            if (dataObject.has("secondary_discount")) {
                if (dataObject.getJSONObject("secondary_discount").has("discount")) {
                    subscription.secondaryDiscount = (float) dataObject.getJSONObject("secondary_discount").getDouble("discount");
                }
            }

            // previousState points at the same object as subscription, so the swap in
            // onPurchaseTypeChanged restores this exact instance.
            previousState = subscription;
        } catch (Exception ex) {
            // A failure part way leaves `subscription` partly filled: fields parsed before the
            // failing key keep their values and the rest keep their defaults.
            ex.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog from the progress template and keeps it in the static field,
     * replacing any earlier reference.
     */
    private static void showProgressPopup(Activity context) {
        try {
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View progressView = inflater1.inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(progressView);
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only acts when prepay is enabled: an "ongoing" length, in any case, unchecks and hides
     * prepay, while a fixed length unchecks it, shows it and refreshes its label for the new
     * discount.
     */
    private void updatePrepayContainer() {

        try {
            if (subscription.prepaidEnabled) {
                if (subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                    prepayCheckbox.setChecked(false);
                    prepayContainer.setVisibility(View.GONE);
                } else {
                    prepayCheckbox.setChecked(false);
                    prepayContainer.setVisibility(View.VISIBLE);
                    updatePrepayView();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every key is preset to "" so a signed-out shopper still produces the full set of keys.
     * org.json's put with a null value removes the key, so a null user field drops that key
     * instead of leaving "".
     */
    private static JSONObject buildCustomerObject() {
        try {
            JSONObject customerInfo = new JSONObject();
            customerInfo.put("shopify_customer_id", "");
            customerInfo.put("email", "");
            customerInfo.put("address1", "");
            customerInfo.put("address2", "");
            customerInfo.put("city", "");
            customerInfo.put("company", "");
            customerInfo.put("country", "");
            customerInfo.put("first_name", "");
            customerInfo.put("last_name", "");
            customerInfo.put("phone", "");
            customerInfo.put("province", "");
            customerInfo.put("zip", "");

            if (Customer.getCurrentUser() != null) {
                customerInfo.put("shopify_customer_id", Customer.getCurrentUser().id);
                customerInfo.put("email", Customer.getCurrentUser().email);
                customerInfo.put("first_name", Customer.getCurrentUser().firstName);
                customerInfo.put("last_name", Customer.getCurrentUser().lastName);


                // Shares the same side effect as buildCustomerParams: the first saved address
                // becomes the user's default.
                if (Customer.getCurrentUser().defaultAddress == null) {
                    if (Customer.getCurrentUser().addressList.size() > 0) {
                        Customer.getCurrentUser().defaultAddress = Customer.getCurrentUser().addressList.get(0);
                    }
                }

                if (Customer.getCurrentUser().defaultAddress != null) {
                    Address address = Customer.getCurrentUser().defaultAddress;
                    customerInfo.put("address1", address.getAddress1());
                    customerInfo.put("address2", address.getAddress2());
                    customerInfo.put("city", address.getCity());
                    customerInfo.put("province", address.getState());
                    customerInfo.put("country", address.getCountry());
                    customerInfo.put("zip", address.getZipcode());
                    customerInfo.put("phone", address.getPhone());
                    customerInfo.put("company", address.getCompany());
                }
            }
            return customerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On failure an empty object is returned rather than null, so callers never get null from
        // this method.
        return new JSONObject();
    }


    /**
     * Copies the current subscription fields onto product.customAttributes for the cart, creating
     * the object if needed. When `subscription` is null nothing is written and the result can be
     * null. The csrf_token written here is what hasRecurringItems later detects.
     */
    public JSONObject storeRecurringAttributes(Product product) {
        try {
            if (subscription != null) {

            if (product.customAttributes == null) {
                product.customAttributes = new JSONObject();
            }
            //store in meta for redisplaying
            String frequencyNum = "";
            if ( subscription.fixedInterval) {
                frequencyNum = subscription.frequencyNum;
            } else {
                // Same rule as the checkout form: a fixed interval sends the server frequency,
                // otherwise the chosen length.
                frequencyNum = subscription.totalRecurrences;
            }
            product.customAttributes.put("frequency_num", frequencyNum);

            product.customAttributes.put("frequency_type", subscription.frequencyType);
            product.customAttributes.put("frequency_type_text", subscription.frequencyTypeText);
            product.customAttributes.put("group_id", subscription.groupId);
            if (subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                product.customAttributes.put("total_recurrences", "");
            } else {
                product.customAttributes.put("total_recurrences", subscription.totalRecurrences);
            }

            product.customAttributes.put("_ro_discount_percentage", subscription.discountPercentage);
            // Price in minor units as a float: a discountedPrice of 17 is stored as 1700.0, and 0
            // when there is no discount.
            product.customAttributes.put("_ro_unformatted_price", subscription.discountedPrice * 100);
            product.customAttributes.put("discounted_price", PriceFormatter.formatPrice(subscription.discountedPrice,true));

            product.customAttributes.put("csrf_token", subscription.csrfToken);
            product.customAttributes.put("_ro_billing_plan", subscription.billingPlan);
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return product.customAttributes;
    }

    /**
     * Single-product checkout: returns true once the browser screen is started with the url and
     * post_data from buildCheckoutPayload, and false when the payload is null or any step throws.
     */
    public boolean openCheckout(Product product) {
        try {
            JSONObject payload = buildCheckoutPayload(product);
            if (payload != null) {
                String webUrl = payload.getString("url");
                payload.remove("url");
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", webUrl);
                intent.putExtra("screenName", "");
                intent.putExtra("should_post_url", true);
                intent.putExtra("post_data", payload.getString("post_data"));
                context.startActivity(intent);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * True only while a subscription is selected and either the server marked single-product mode
     * or prepay is checked.
     */
    public boolean isSubscriptionActive() {
        try {
            if (subscription != null) {
                if (subscription.singleProduct || subscription.prepaidSelected) {
                    return true;
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same keys as storeRecurringAttributes and hands them to the host through a cast
     * to ProductDetailsActivity. If the host is another activity the cast throws, is caught, and
     * the filled params are still returned; with no subscription the result is an empty object.
     */
    public JSONObject notifyProductDetails() {
        JSONObject params = new JSONObject();
        try {
            if (subscription != null) {

            String frequencyNum = "";
            if ( subscription.fixedInterval) {
                frequencyNum = subscription.frequencyNum;
            } else {
                frequencyNum = subscription.totalRecurrences;
            }

            String getFreqNum = frequencyNum;
            params.put("frequency_num",getFreqNum);

            params.put("frequency_type", subscription.frequencyType);
            params.put("frequency_type_text", subscription.frequencyTypeText);
            params.put("group_id", subscription.groupId);
            if (subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                params.put("total_recurrences", "");
            } else {
                params.put("total_recurrences", subscription.totalRecurrences);
            }

            params.put("_ro_discount_percentage", subscription.discountPercentage);
            params.put("_ro_unformatted_price", subscription.discountedPrice * 100);
            params.put("discounted_price", PriceFormatter.formatPrice(subscription.discountedPrice,true));

            params.put("csrf_token", subscription.csrfToken);
            params.put("_ro_billing_plan", subscription.billingPlan);
            ((ProductDetailsActivity)activity).updateRecurringAttributes(params);

        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }

    //Interfaces
    public interface OnChangeListener {
        /**
         * Called after each change of purchase type, prepay, length or frequency, and for
         * pre-order products.
         */
        void onChanged();
    }

    //Inner Classes
    public static class PrepaidLength {
        /**
         * The raw length string from the server; applyPrepaySelection parses it as a count of
         * deliveries.
         */
        String length = "";
        String id = "";
        /**
         * Percent off per delivery for this prepaid length, 0 when no prepaid entry matched.
         */
        float discount = 0;
    }

    public static class SubscriptionState {
        Boolean subscriptionOnly = false;
        /**
         * discountPercentage and secondaryDiscount are percentages; discountedPrice,
         * discountAmount and secondaryDiscountAmount are currency amounts derived from
         * sellingPrice.
         */
        float discountPercentage = 0, discountedPrice = 0, discountAmount = 0, secondaryDiscount = 0, secondaryDiscountAmount = 0;
        Boolean fixedInterval = true;
        public Boolean singleProduct = false, prepaidSelected = false, preOrder = false;
        Boolean prepaidEnabled = false, giftEnabled = false;

        String csrfToken = "";
        String groupId = "";
        String shopUrl = "";
        String shopName = "";
        String frequencyType = "";
        String frequencyTypeText = "";
        String frequencyNum = "";
        /**
         * Empty until a length is chosen, then the chosen length string, where "ongoing" means no
         * fixed end.
         */
        String totalRecurrences = "";
        String billingPlan="";
        /**
         * Default with discount 0, used until the length spinner reports a selection.
         */
        PrepaidLength selectedLength = new PrepaidLength();
        List<PrepaidLength> prepaidLengths = new ArrayList<PrepaidLength>();
    }

    /**
     * Pairs a frequency type's display text with the id sent to the server, matched by spinner
     * position.
     */
    public class FrequencyType {
        FrequencyType(String translation, String id) {
            this.translation = translation;
            this.id = id;
        }

        String translation;
        String id;
    }

    /**
     * Spinner item for a billing plan; the id is sent as _ro_billing_plan and toString supplies
     * the visible text.
     */
    public class BillingPlan {
        String id = "";
        String dayTranslation = "";

        public void setDayTranslation(String dayTranslation) {
            this.dayTranslation = dayTranslation;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return dayTranslation;
        }
    }
}
