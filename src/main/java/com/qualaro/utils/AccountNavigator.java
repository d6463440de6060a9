package com.qualaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.model.DeepLinkMapping;
import app.model.Order;
import app.model.Product;

import com.bumptech.glide.Glide;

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
        context.startActivity(new android.content.Intent(context, com.qualaro.robin.kotlin.ui.account.activity.AccountActivity.class));
        com.qualaro.robin.kotlin.dialogs.UiHelper.Companion.slideInFromRight(activity);
    }

    public static void openCheckout(Order order, Context context, boolean fromLiveVideo) {
        Log.d(TAG, "checkout of " + order.getTotalPrice() + ": no such screen in the app");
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

    /** Opens the screen of an account-side deep-link type (the account, wishlist, notifications, about, blog, the store's chat); false for any other type. */
    public static boolean openAccountScreen(Activity activity, String type) {
        Class<?> screen;
        if (app.model.AppConfig.BOTTOM_BAR_MY_ACCOUNT.equals(type)) {
            screen = com.qualaro.robin.kotlin.ui.account.activity.AccountActivity.class;
        } else if (app.model.AppConfig.BOTTOM_BAR_WISHLIST.equals(type) || app.model.AppConfig.BOTTOM_BAR_WISH_LIST.equals(type)) {
            screen = com.qualaro.robin.kotlin.ui.account.activity.WishlistActivity.class;
        } else if (app.model.AppConfig.BOTTOM_BAR_NOTIFICATION.equals(type)) {
            screen = com.qualaro.robin.kotlin.ui.notification.activity.NotificationActivity.class;
        } else if (app.model.AppConfig.BOTTOM_BAR_ABOUT.equals(type)) {
            screen = com.qualaro.robin.kotlin.ui.account.activity.AboutActivity.class;
        } else if (app.model.AppConfig.BOTTOM_BAR_BLOG.equals(type)) {
            screen = com.qualaro.robin.kotlin.ui.account.activity.BlogActivity.class;
        } else if (app.model.AppConfig.BOTTOM_BAR_CONTACT.equals(type)) {
            app.features.ChatLauncher.openChat(activity, activity);
            return true;
        } else {
            return false;
        }
        activity.startActivity(new android.content.Intent(activity, screen));
        return true;
    }
}
