package com.qualaro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.model.AppConfig;
import app.model.DeliverySchedule;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The app's small shared helpers (sizes, ids, hashes, toasts and alerts, placeholders, colours); the files call several of them under more than one name. */
public class AppUtils {
    /** The placeholder the image loaders show while an image loads (a grey colour). */
    private static final int PLACEHOLDER = android.R.color.darker_gray;
    private static final Random random = new Random();

    /** Told when the user asks to retry after a no-network dialog. */
    public interface RetryListener {
        void onRetryRequested(String error);
    }

    // ---- sizes

    public static int dpToPx(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertDpToPx(double dp) {
        return dpToPx(dp);
    }

    public static int toPixels(double dp) {
        return dpToPx(dp);
    }

    /** The display's width in pixels. */
    public static int getTargetWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Sets a ListView (inside a scrolling page) as tall as all its rows. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    // ---- ids, keys, hashes

    /** A Shopify id as its number: "gid://shopify/ProductVariant/42", or that gid in base64, gives "42"; anything else is kept. */
    private static String numericId(String id) {
        if (id == null) {
            return "";
        }
        String value = id;
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(id), StandardCharsets.UTF_8);
            if (decoded.startsWith("gid://")) {
                value = decoded;
            }
        } catch (IllegalArgumentException notBase64) {
            // a plain id
        }
        if (value.startsWith("gid://")) {
            value = value.substring(value.lastIndexOf('/') + 1);
            if (value.contains("?")) {
                value = value.substring(0, value.indexOf('?'));
            }
        }
        return value;
    }

    public static String getVariantId(String id) {
        return numericId(id);
    }

    public static String extractVariantId(String id) {
        return numericId(id);
    }

    public static String toVariantId(String id) {
        return numericId(id);
    }

    public static String normalizeId(String id) {
        return numericId(id);
    }

    public static String formatCustomerId(String id) {
        return numericId(id);
    }

    public static String formatId(String id) {
        return numericId(id);
    }

    public static String decode(String id) {
        return numericId(id);
    }

    public static String decodeCustomerId(String id) {
        return numericId(id);
    }

    /** The text as a Firebase key: the characters Firebase refuses in keys (. # $ [ ] /) become "_". */
    public static String toFirebaseKey(String text) {
        return text.replaceAll("[.#$\\[\\]/]", "_");
    }

    public static String sanitizeKey(String text) {
        return toFirebaseKey(text);
    }

    /** SHA-256 of the text, in hex. */
    public static String digest(String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String generateHash(String text) throws NoSuchAlgorithmException {
        return digest(text);
    }

    public static String hashUrl(String url) throws NoSuchAlgorithmException {
        return digest(url);
    }

    public static String getSignature(String url) throws NoSuchAlgorithmException {
        return digest(url);
    }

    /** The Authorization value for the backend: the request's hash in base64. */
    public static String buildAuthToken(String hash) {
        return Base64.getEncoder().encodeToString(hash.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeToken(String hash) {
        return buildAuthToken(hash);
    }

    public static String encrypt(String hash) {
        return buildAuthToken(hash);
    }

    public static int getRandomNumber(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /** A random colour "#RRGGBB": the chat avatar colour the live-video screens give the user's messages. */
    public static String getChatUserKey() {
        return String.format("#%06X", random.nextInt(0x1000000));
    }

    public static String getUserName() {
        return getChatUserKey();
    }

    // ---- texts

    /** The text with its HTML markup and entities resolved, trimmed. */
    public static String cleanText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static String formatName(String text) {
        return cleanText(text);
    }

    public static String unescapeText(String text) {
        return cleanText(text);
    }

    public static String formatTitle(String text) {
        return cleanText(text);
    }

    public static boolean isJsonString(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception notJson) {
            return false;
        }
    }

    /** The overlay template with each "{{key}}" replaced by the value of that key in the overlay items. */
    public static String buildOverlayHtml(JSONArray overlay, String template) {
        String html = template;
        for (int i = 0; i < overlay.length(); i++) {
            JSONObject item = overlay.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                html = html.replace("{{" + key + "}}", item.optString(key));
            }
        }
        return html;
    }

    public static String applyOverlayTemplate(JSONArray overlay, String template) {
        return buildOverlayHtml(overlay, template);
    }

    /** Two-digit numbers for timers ("05"). */
    public static NumberFormat getNumberFormat() {
        return new DecimalFormat("00");
    }

    public static NumberFormat getTimeFormat() {
        return getNumberFormat();
    }

    public static NumberFormat timeFormat() {
        return getNumberFormat();
    }

    // ---- messages and dialogs

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** Min/max/multiple alerts of the quantity limits: the store's message with its product name and limit filled in. */
    private static void showQuantityAlert(String message, String placeholder, String name, String value, Activity activity) {
        String text = message.replace(placeholder, value).replace("{{ProductName}}", name);
        new AlertDialog.Builder(activity).setTitle(AppConfig.minMaxifyAlertTitleMsg).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showMinimumAlert(String message, String name, String value, Context context, Activity activity) {
        showQuantityAlert(message, "{{ProductMinQuantity}}", name, value, activity);
    }

    public static void showMaximumAlert(String message, String name, String value, Context context, Activity activity) {
        showQuantityAlert(message, "{{ProductMaxQuantity}}", name, value, activity);
    }

    public static void showMultipleAlert(String message, String name, String value, Context context, Activity activity) {
        showQuantityAlert(message, "{{ProductMultiple}}", name, value, activity);
    }

    /** The quantity moved to the nearest multiple of {@code multiple} that lies within min and max. */
    public static int roundToValidMultiple(int quantity, int multiple, int min, int max) {
        int step = Math.max(multiple, 1);
        int lowest = Math.max((min + step - 1) / step, 1) * step;
        int highest = Math.max(max / step * step, lowest);
        int nearest = Math.round((float) quantity / step) * step;
        return Math.min(Math.max(nearest, lowest), highest);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isConnected(Activity activity) {
        return isNetworkAvailable(activity);
    }

    /** The no-internet dialog; Retry tells the listener (if any) with the given error. */
    public static void showConnectionError(Context context, RetryListener listener, String error) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("Please make sure you are connected to an active internet connection.")
                .setPositiveButton("Retry", (dialog, which) -> {
                    if (listener != null) {
                        listener.onRetryRequested(error);
                    }
                })
                .setCancelable(listener == null)
                .show();
    }

    public static void showNoNetworkDialog(Activity activity, RetryListener listener, String error) {
        showConnectionError(activity, listener, error);
    }

    /** Refreshes the screen's toolbar (its cart count) after the cart changed. */
    public static void updateCartCount(Context context, Activity activity) {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    // ---- cart and responses kept on the device

    /** Keeps AppConfig.cartProductsHandle (product id -> handle of the cart's products) on the device. */
    public static void saveCartProductsHandle(Context context) {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("cart_products_handle", new JSONObject(AppConfig.cartProductsHandle).toString()).apply();
    }

    public static void clearCartProductsHandle(Context context) {
        AppConfig.cartProductsHandle.clear();
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().remove("cart_products_handle").apply();
    }

    /** Keeps the backend's last reply to a recommendation click event. */
    public static void saveResponse(Context context, String response) {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("cross_sell_response", response).apply();
    }

    /**
     * Limits the date picker to the delivery calendar: minDate..maxDate ("yyyy/MM/dd"), without the listed dates
     * and without the listed week days (1 = Sunday ... 7 = Saturday).
     */
    public static void applyDeliverySchedule(DatePickerDialog datePicker, DeliverySchedule schedule) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        try {
            Calendar min = Calendar.getInstance();
            min.setTime(format.parse(format.format(min.getTime()))); // today from midnight, as a listed date is read
            if (schedule.getMinDate() != null && !schedule.getMinDate().isEmpty()) {
                min.setTime(format.parse(schedule.getMinDate()));
            }
            datePicker.setMinDate(min);
            if (schedule.getMaxDate() == null || schedule.getMaxDate().isEmpty()) {
                return;
            }
            Calendar max = Calendar.getInstance();
            max.setTime(format.parse(schedule.getMaxDate()));
            datePicker.setMaxDate(max);
            List<Calendar> disabled = new ArrayList<>();
            for (Calendar day = (Calendar) min.clone(); !day.after(max); day.add(Calendar.DATE, 1)) {
                boolean closedDate = schedule.getDates() != null && schedule.getDates().contains(format.format(day.getTime()));
                boolean closedDay = schedule.getDays() != null && schedule.getDays().contains(String.valueOf(day.get(Calendar.DAY_OF_WEEK)));
                if (closedDate || closedDay) {
                    disabled.add((Calendar) day.clone());
                }
            }
            datePicker.setDisabledDays(disabled.toArray(new Calendar[0]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // ---- colours and placeholders

    private static boolean isLightColor(String color) {
        try {
            int c = Color.parseColor(color);
            return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) > 186;
        } catch (Exception notAColor) {
            return false;
        }
    }

    /** True when the store's toolbar is light, so accents use the toolbar's content colour instead. */
    public static boolean useToolbarContentColor() {
        return AppConfig.TOOLBAR_COLOR != null && isLightColor(AppConfig.TOOLBAR_COLOR);
    }

    /** True when the store's toolbar colour is dark enough to be a background of light text. */
    public static boolean useToolbarColor() {
        return !useToolbarContentColor();
    }

    public static boolean isDarkMode() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A background filled with {@code bgColor} and a 1dp {@code borderColor} border. */
    public static Drawable getBorderDrawable(String borderColor, String bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor == null || bgColor.isEmpty() ? Color.TRANSPARENT : Color.parseColor(bgColor));
        drawable.setStroke(dpToPx(1), Color.parseColor(borderColor));
        return drawable;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getPlaceholderDrawable() {
        return PLACEHOLDER;
    }

    public static int getPlaceholderImage() {
        return PLACEHOLDER;
    }

    public static int getPlaceholder() {
        return PLACEHOLDER;
    }

    public static int getDefaultImage() {
        return PLACEHOLDER;
    }

    public static int getDefaultImageResource() {
        return PLACEHOLDER;
    }

    /** The store's placeholder image if it has one, else the grey placeholder, or nothing (transparent) when the widget hides it. */
    public static Drawable getPlaceholderDrawable(Context context, boolean hidePlaceholderColor) {
        if (AppConfig.globalPlaceholder != null) {
            return AppConfig.globalPlaceholder;
        }
        return new ColorDrawable(hidePlaceholderColor ? Color.TRANSPARENT : context.getResources().getColor(PLACEHOLDER, null));
    }

    public static Drawable getPlaceholder(Context context, boolean hidePlaceholderColor) {
        return getPlaceholderDrawable(context, hidePlaceholderColor);
    }
}
