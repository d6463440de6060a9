/*
 * Every event goes through logProduct, which writes one debug line: the event text, then the
 * product's id, option string and name. Several method names share each event text, so any alias
 * gives the same line. There are four event texts in all: added to or removed from the cart or
 * wishlist. The Context parameters are not read.
 */
package com.qualaro.utils;

import android.content.Context;
import android.util.Log;

import app.model.Product;

/** The app's analytics events; there is no analytics backend here, so logging each event to android.util.Log is their whole behaviour. */
public class AnalyticsUtils {
    private static final String TAG = "Analytics";

    /**
     * A null field prints as "null"; a null product throws NullPointerException at the first
     * getter.
     */
    private static void logProduct(String event, Product product) {
        Log.d(TAG, event + ": " + product.getProductID() + " " + product.getOptionString() + " " + product.getName());
    }

    public static void initialize() {
        Log.d(TAG, "initialize");
    }

    public static void resetAnalytics() {
        Log.d(TAG, "reset");
    }

    public static void trackAddToCart(Product product) {
        logProduct("Added To Cart", product);
    }

    public static void logAddToCart(Product product) {
        // Same event text as trackAddToCart, so logs can't tell which was called.
        logProduct("Added To Cart", product);
    }

    public static void logCartItemRemoved(Product product) {
        logProduct("Removed From Cart", product);
    }

    public static void trackWishlistAdd(Product product, Context context) {
        logProduct("Added To Wishlist", product);
    }

    public static void trackAddToWishlist(Product product, Context context) {
        logProduct("Added To Wishlist", product);
    }

    public static void trackAddedToWishlist(Product product, Context context) {
        logProduct("Added To Wishlist", product);
    }

    public static void trackWishlistRemove(Product product, Context context) {
        logProduct("Removed From Wishlist", product);
    }

    public static void trackRemoveFromWishlist(Product product, Context context) {
        logProduct("Removed From Wishlist", product);
    }

    public static void trackRemovedFromWishlist(Product product, Context context) {
        logProduct("Removed From Wishlist", product);
    }
}
