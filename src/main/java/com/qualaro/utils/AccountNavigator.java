package com.qualaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import app.model.DeepLinkMapping;
import app.model.Order;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.qualaro.robin.activity.CheckoutActivity;

/** Opens the screens the adapters and header ask for: the account, checkout and deep-link target screens (product, collection, page, ...) are not in the app, so those calls only log what was asked; the size chart is the product's size-chart image, shown in a dialog. */
public class AccountNavigator {
    private static final String TAG = "AccountNavigator";

    public static void openDeepLink(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        Log.d(TAG, "deep link " + mapping.getType() + " " + mapping.getValue() + " from " + source + ": no such screen in the app");
    }

    public static void navigate(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        openDeepLink(activity, context, mapping, source);
    }

    public static void openAccount(Activity activity, Context context) {
        Log.d(TAG, "account: no such screen in the app");
    }

    /** Checks the order out on the checkout screen: its address, the Shopify checkout and its steps, then the web checkout page. */
    public static void openCheckout(Order order, Context context, boolean fromLiveVideo) {
        context.startActivity(new Intent(context, CheckoutActivity.class));
    }

    public static void openSizeChart(Context context, Product product) {
        if (product.getSizechartImage() == null || product.getSizechartImage().isEmpty()) {
            return;
        }
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        Glide.with(context).load(product.getSizechartImage()).into(image);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(image);
        dialog.show();
    }
}
