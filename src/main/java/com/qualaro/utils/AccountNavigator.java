package com.qualaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import app.lock.LockRule;
import app.lock.PasswordLockManager;
import app.model.DeepLinkMapping;
import app.model.Order;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.activity.SearchResultsActivity;

/** Opens the screens the adapters and header ask for: a deep link opens the screen of its type, once the route lock lets it
 *  through; the account and checkout screens and the account-side link types are not in the app, so those calls only log
 *  what was asked; the size chart is the product's size-chart image, shown in a dialog. */
public class AccountNavigator {
    private static final String TAG = "AccountNavigator";

    /** A password-locked route opens the lock screen (which opens the route again once its key is entered); a customer-tag
     *  rule that denies shows its access-denied text. The types are those of the store's links and AppConfig's BOTTOM_BAR_*. */
    public static void openDeepLink(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        String type = mapping.getType();
        String value = mapping.getValue();
        PasswordLockManager lockManager = new PasswordLockManager();
        LockRule rule = lockManager.getLockRule(context, type);
        if (rule.isLocked()) {
            lockManager.openPasswordLock(context, source, value, type, rule.getAccessDeniedText(), rule.getKeyValues(), type.equals("product") ? value : "");
            return;
        }
        if (!rule.isEnabled()) {
            AppUtils.showToast(context, rule.getAccessDeniedText());
            return;
        }
        Intent intent;
        switch (type) {
            case "product":
                intent = new Intent(context, ProductDetailsActivity.class).putExtra("productID", value).putExtra("source", source);
                break;
            case "collection":
                intent = new Intent(context, SearchResultsActivity.class).putExtra("categoryId", value)
                        .putExtra("categoryString", mapping.getName()).putExtra("toolbarTitle", mapping.getName());
                break;
            case "search":
                intent = value.isEmpty() ? new Intent(context, SearchActivity.class)
                        : new Intent(context, SearchResultsActivity.class).putExtra("keyword", value).putExtra("toolbarTitle", value);
                break;
            case "web":
            case "url":
                intent = new Intent(context, BrowserActivity.class).putExtra("url", value).putExtra("screenName", mapping.getName());
                break;
            case "page":
            case "html":
                intent = new Intent(context, HTMLActivity.class).putExtra(type.equals("page") ? "url" : "html", value).putExtra("title", mapping.getName());
                break;
            case "cart":
                intent = new Intent(context, CartActivity.class);
                break;
            case "home":
                intent = new Intent(context, HomeActivity.class);
                break;
            default:
                Log.d(TAG, "deep link " + type + " " + value + " from " + source + ": no such screen in the app");
                return;
        }
        context.startActivity(intent);
    }

    public static void navigate(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        openDeepLink(activity, context, mapping, source);
    }

    public static void openAccount(Activity activity, Context context) {
        Log.d(TAG, "account: no such screen in the app");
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
}
