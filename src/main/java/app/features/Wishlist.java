/*
 * Keeps a logged-in customer's remote wishlist in step with the app through signed store API
 * calls, and mirrors wish-button changes into the local favourites database. sendWishlistRequest
 * serves both add and remove, differing only in the method path segment, and reports through
 * WishlistCallback. fetchWishlist reads the list back as bare Product objects plus a share link.
 * Each request signs its full URL with a digest-based Authorization value in the body. With no
 * logged-in customer, the remote calls return at once and call no callback.
 */
package app.features;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wishlist {
    public interface WishlistCallback {
        void success();

        void failure();
    }

    /**
     * Callback rules: success only for status "success", and failure for any other status, a parse
     * exception or a transport error. No callback fires when the response lacks a status key or no
     * customer is logged in.
     */
    private static void sendWishlistRequest(String productId, String variantId, String method, WishlistCallback callback) {
        try {
            if (Customer.getCurrentUser() == null) {
                return;
            }
            String url;
            // variant_id is added only when given; setWished always passes null, so its requests
            // name the product alone.
            if (variantId != null) {
                url = AppConfig.BASE_API_URL + "/v4/wishlist/" + method + "?email=" +
                        Uri.encode(Customer.getCurrentUser().email, "@") + "&product_id=" + productId + "&variant_id=" + variantId + "&appid=" + AppConfig.APP_ID;
            } else {
                url = AppConfig.BASE_API_URL + "/v4/wishlist/" + method + "?email=" +
                        Uri.encode(Customer.getCurrentUser().email, "@") + "&product_id=" + productId + "&appid=" + AppConfig.APP_ID;
            }
            Log.d("Growave URL ...", url);
            JSONObject mainObject = new JSONObject();
            // The token is derived from a digest of the full URL, query included.
            mainObject.put("Authorization", AppUtils.buildAuthToken(AppUtils.digest(url)));
            StoreApi.fetchJsonWithBody(url, mainObject, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.has("status")) {
                            if (response.optString("status").equalsIgnoreCase("success")) {
                                callback.success();
                            } else {
                                callback.failure();
                            }
                        }
                        Log.d("GrowaveWish-Success", response.toString());
                    } catch (Exception e) {
                        callback.failure();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    callback.failure();
                    Log.d("GrowaveWish-Failure", error);
                }
            });
        } catch (NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addToWishlist(String productId, String variantId, WishlistCallback callback) {
        sendWishlistRequest(productId, variantId, "addproducttowishlist", callback);
    }

    public static void removeFromWishlist(String productId, String variantId, WishlistCallback callback) {
        sendWishlistRequest(productId, variantId, "removeproductfromwishlist", callback);
    }

    /** The wish button of a product list, as the live product lists keep it: the product joins (or leaves) the device's
     *  favourites, through the customer's Growave wishlist first when the store has one and the customer is logged in. */
    public static void setWished(Context context, Product product, boolean wished) {
        DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
        // Local favourites, analytics and the toast all wait for this callback, so a failed remote
        // call changes nothing locally and shows nothing.
        WishlistCallback saved = new WishlistCallback() {
            @Override
            public void success() {
                if (wished) CartDatabase.addToFavorites(product, db);
                else CartDatabase.removeFavorite(product.getProductID(), db);
                if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackProductEvent(context, wished ? AnalyticsKeys.getAddedToWishlistEvent() : AnalyticsKeys.getRemovedFromWishlistEvent(), product);
                AppUtils.showToast(context, wished ? Translation.translate("wishlist_page_item_added_text", context.getString(R.string.item_added_wishlist))
                        : Translation.translate("wishlist_page_item_removed_text", context.getString(R.string.item_removed_wishlist)));
            }

            @Override
            public void failure() {
            }
        };
        // With the wishlist disabled or no customer logged in, the local change is applied at once
        // with no request.
        if (!AppConfig.isWishlistEnabled || Customer.getCurrentUser() == null) saved.success();
        else if (wished) addToWishlist(product.getProductID(), null, saved);
        else removeFromWishlist(product.getProductID(), null, saved);
    }

    public interface WishlistFetchCallback {
        void onLoaded(ArrayList<Product> wishlist, String shareUrl);

        void onFetchFailed();
    }

    public static void fetchWishlist(WishlistFetchCallback callback) {
        try {
            if (Customer.getCurrentUser() == null) {
                return;
            }
            String url = AppConfig.BASE_API_URL + "/v4/wishlist/getwishlist?email=" +
                    Uri.encode(Customer.getCurrentUser().email, "@") + "&appid=" + AppConfig.APP_ID;
            Log.d("Growave URL ...", url);
            JSONObject mainObject = new JSONObject();
            mainObject.put("Authorization", AppUtils.buildAuthToken(AppUtils.digest(url)));
            StoreApi.fetchJsonWithBody(url, mainObject, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A missing status key means no callback at all; a non-success status
                        // calls onFetchFailed.
                        if (response.has("status")) {
                            ArrayList<Product> wishlist = new ArrayList<>();
                            String shareUrl = "";
                            if (response.optString("status").equalsIgnoreCase("success")) {
                                if (response.has("data")) {
                                    JSONArray array = response.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject wishlistItem = array.getJSONObject(i);
                                        // Each entry becomes a Product holding only the ID, title,
                                        // image, handle and variant ID, with the variant ID kept
                                        // in the option string field.
                                        Product product = new Product();
                                        product.setProductID(wishlistItem.optString("productId"));
                                        product.setName(wishlistItem.optString("title"));
                                        product.setImageUrl(wishlistItem.optString("image"));
                                        product.setHandle(wishlistItem.optString("handle"));
                                        product.setOptionString(wishlistItem.optString("variant_id"));
                                        wishlist.add(product);
                                    }
                                }
                                // shareUrl stays empty when the response has no share link.
                                if (response.has("share_url")) {
                                    shareUrl = response.optString("share_url");
                                }
                                callback.onLoaded(wishlist, shareUrl);
                            } else {
                                callback.onFetchFailed();
                            }
                        }
                        Log.d("GrowaveWishlist-Success", response.toString());
                    } catch (Exception e) {
                        callback.onFetchFailed();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    callback.onFetchFailed();
                    Log.d("GrowaveWishlist-Failure", error);
                }
            });
        } catch (NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        }
    }

}
