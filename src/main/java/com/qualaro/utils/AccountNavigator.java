package com.qualaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import app.features.ChatLauncher;
import app.features.LoyaltyRewards;
import app.lock.LockRule;
import app.lock.PasswordLockManager;
import app.model.AppConfig;
import app.model.Category;
import app.model.DeepLinkMapping;
import app.model.Order;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.CheckoutActivity;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.ui.account.activity.AboutActivity;
import com.qualaro.robin.kotlin.ui.account.activity.AccountActivity;
import com.qualaro.robin.kotlin.ui.account.activity.BlogActivity;
import com.qualaro.robin.kotlin.ui.account.activity.WishlistActivity;
import com.qualaro.robin.kotlin.ui.notification.activity.NotificationActivity;

/** Opens the screens the adapters and header ask for: a deep link opens the screen of its type (an account-side type its
 *  account screen), once the route lock lets it through, and a link of a loyalty earn rule earns its points; an order is
 *  checked out on the checkout screen; the size chart is the product's size-chart image, shown in a dialog. */
public class AccountNavigator {
    private static final String TAG = "AccountNavigator";

    /** A password-locked route opens the lock screen (which opens the route again once its key is entered); a customer-tag
     *  rule that denies a signed-in customer shows its access-denied text, one that denies a guest opens the sign-in. The
     *  types are those of the store's links and AppConfig's BOTTOM_BAR_*; a blog article opens the store's page of it. */
    public static void openDeepLink(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        String type = mapping.getType();
        String value = mapping.getValue();
        if (!mapping.getRule_type().isEmpty()) LoyaltyRewards.earnRewardPoints(mapping.getRule_type());
        PasswordLockManager lockManager = new PasswordLockManager();
        LockRule rule = lockManager.getLockRule(context, type);
        if (rule.isLocked()) {
            lockManager.openPasswordLock(context, source, value, type, rule.getAccessDeniedText(), rule.getKeyValues(), type.equals("product") ? value : "");
            return;
        }
        if (!rule.isEnabled()) {
            if (!rule.isLoggedIn()) openAccount(activity, context);
            else if (rule.getAccessDeniedText() != null) AppUtils.showToast(context, rule.getAccessDeniedText());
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
            case "article":
                intent = new Intent(context, BrowserActivity.class).putExtra("screenName", mapping.getName()).putExtra("url",
                        type.equals("article") ? AppConfig.STORE_URL + "/blogs/" + mapping.getBlog_handle() + "/" + value : value);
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
                if (openAccountScreen(activity, type)) return;
                Log.d(TAG, "deep link " + type + " " + value + " from " + source + ": no such screen in the app");
                return;
        }
        context.startActivity(intent);
    }

    /** Opens a store category's link (its type and value, under its name), as the category tree and the sub-collection chips do. */
    public static void openCategory(Activity activity, Category category, String source) {
        DeepLinkMapping link = new DeepLinkMapping();
        link.setName(category.getName());
        link.setType(category.getType());
        link.setValue(category.getValue());
        openDeepLink(activity, activity, link, source);
    }

    public static void navigate(Activity activity, Context context, DeepLinkMapping mapping, String source) {
        openDeepLink(activity, context, mapping, source);
    }

    public static void openAccount(Activity activity, Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
        UiHelper.Companion.slideInFromRight(activity);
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

    /** Opens the screen of an account-side deep-link type (the account, wishlist, notifications, about, blog, the store's chat); false for any other type. */
    private static boolean openAccountScreen(Activity activity, String type) {
        Class<?> screen;
        if (AppConfig.BOTTOM_BAR_MY_ACCOUNT.equals(type)) {
            screen = AccountActivity.class;
        } else if (AppConfig.BOTTOM_BAR_WISHLIST.equals(type) || AppConfig.BOTTOM_BAR_WISH_LIST.equals(type)) {
            screen = WishlistActivity.class;
        } else if (AppConfig.BOTTOM_BAR_NOTIFICATION.equals(type)) {
            screen = NotificationActivity.class;
        } else if (AppConfig.BOTTOM_BAR_ABOUT.equals(type)) {
            screen = AboutActivity.class;
        } else if (AppConfig.BOTTOM_BAR_BLOG.equals(type)) {
            screen = BlogActivity.class;
        } else if (AppConfig.BOTTOM_BAR_CONTACT.equals(type)) {
            ChatLauncher.openChat(activity, activity);
            return true;
        } else {
            return false;
        }
        activity.startActivity(new Intent(activity, screen));
        return true;
    }
}
