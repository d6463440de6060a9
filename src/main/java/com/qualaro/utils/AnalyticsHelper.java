/*
 * Each method turns its arguments into one debug line under the Analytics tag. The wishlist
 * aliases forward to trackProductAdd and logEvent forwards to sendEvent, so aliases print
 * identical lines. Of the Context and Application parameters, only initialize reads one, for the
 * package name.
 */
package com.qualaro.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.model.Order;
import app.model.Product;

import org.json.JSONObject;

/** The app's analytics events with their data; there is no analytics backend here, so logging each event to android.util.Log is their whole behaviour. */
public class AnalyticsHelper {
    /**
     * Shared with AnalyticsUtils, so one log filter shows both classes' events.
     */
    private static final String TAG = "Analytics";

    public static void initialize(Context context, Application application) {
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public static void trackAddToCart(Product product, String source, Context context) {
        // Fields are joined by single spaces; Java concatenation prints a null field as "null".
        Log.d(TAG, "Added To Cart: " + product.getProductID() + " " + product.getOptionString() + " " + product.getName() + " " + source);
    }

    public static void trackCheckout(Order order, int step, Context context) {
        // Only the step number and the order's total price are logged.
        Log.d(TAG, "Checkout step " + step + ": " + order.getTotalPrice());
    }

    public static void trackProductAdd(Context context, Product product) {
        Log.d(TAG, "Added To Wishlist: " + product.getProductID() + " " + product.getName());
    }

    public static void logAddToWishlist(Context context, Product product) {
        trackProductAdd(context, product);
    }

    public static void logAddedToWishlist(Context context, Product product) {
        trackProductAdd(context, product);
    }

    public static void sendEvent(String event, JSONObject data, Context context) {
        // The JSONObject is concatenated through its toString; null data prints as "null".
        Log.d(TAG, event + ": " + data);
    }

    public static void logEvent(String event, JSONObject data, Context context) {
        sendEvent(event, data, context);
    }
}
