/*
 * Drives the store's web cart through its .js endpoints via StoreApi.fetchJsonWithBody, sending a
 * shared static header object that carries a desktop browser User-Agent. replaceCart installs
 * cookie handling and clears the cart. It then sends one add request per product, and once every
 * add response has arrived it fetches the cart and passes that JSON to the caller's callback.
 * autoLogin loads a configured page into an off-screen WebView when a customer is logged in. After
 * the page finishes, it runs configured script with the customer's email and stored password
 * filled in. Both public entry points call configureCookies first.
 */
package com.qualaro.robin.cart2;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.api.WebCookieManager;
import com.qualaro.robin.cart.PrefsHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartHelper {


    /**
     * Builds one add.js URL per product from its variant id and quantity and sends every request
     * at once. The cart is fetched only when the last response is counted: with three products,
     * getCart runs on the third callback. With an empty list no request is sent and callback is
     * never invoked.
     */
    private static void addItemsToCart(final List<Product> products, final JsonCallback<JSONObject> callback) {
        try {

            String URL = AppConfig.STORE_URL + "/cart/add.js?id=%s&quantity=%d";
            // A one-element array, because the anonymous callbacks can only capture effectively
            // final locals but must share and mutate this count.
            final int[] counter = {0};

            for (final Product product : products) {
                String url = String.format(URL, AppUtils.getVariantId(product.optionString), product.quantity);
                try {
                    if (product.customAttributes != null) {
                        // JSONObject.names() returns null for an empty object, so the resulting
                        // exception lands in the outer catch and the URL is sent without
                        // properties.
                        for (int i = 0; i < product.customAttributes.names().length(); i++) {
                            try {
                                String name = product.customAttributes.names().get(i).toString();
                                String value = product.customAttributes.getString(name);
                                // Each attribute is appended as properties[name]=value with both
                                // parts URL-encoded. A failure on one attribute skips only that
                                // attribute.
                                url += "&properties[" + URLEncoder.encode(name, "UTF-8") + "]" + "=" + URLEncoder.encode(value, "UTF-8");
                            } catch (Exception e) {
                                MyApplicationKt.logException(e, true);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }

                // The cart is fetched once every add request has finished, whatever its outcome.
                StoreApi.fetchJsonWithBody(url, requestHeaders, new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Success and error both count, so a failed add still lets the cart fetch
                        // happen.
                        counter[0]++;

                        if (counter[0] == products.size()) {
                            getCart(false, callback);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        counter[0]++;

                        if (counter[0] == products.size()) {
                            getCart(false, callback);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
            // Reached only when something throws outside the inner try blocks, for example a null
            // products list.
            callback.onError("Exception while Adding product to cart");
        }
    }

    /**
     * The clear result is ignored: adding proceeds whether clearing succeeded or failed.
     */
    public static void replaceCart(Context context, final List<Product> products, final JsonCallback<JSONObject> callback) {
        configureCookies(context);

        clearCart(new JsonCallback() {
            @Override
            public void onSuccess(Object data) {
                addItemsToCart(products, callback);
            }

            @Override
            public void onError(String error) {
                addItemsToCart(products, callback);
            }
        });
    }

    /**
     * Always reports success with an empty string, whether the request succeeds, fails or throws.
     * Callers cannot learn whether the cart was actually cleared, and replaceCart relies on always
     * being continued.
     */
    public static void clearCart(JsonCallback callback) {
        try {
            String url = AppConfig.STORE_URL + "/cart/clear.js";
            StoreApi.fetchJsonWithBody(url, requestHeaders, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.onSuccess("");
                }

                @Override
                public void onError(String error) {
                    callback.onSuccess("");
                }
            });

        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
            callback.onSuccess("");
        }
    }



    /**
     * Fetches cart.js and passes the raw JSON through unchanged on either branch of isFromCart. A
     * null isFromCart fails on unboxing inside the try and is reported through onError.
     */
    public static void getCart(final Boolean isFromCart, final JsonCallback<JSONObject> callback) {
        try {

            String url = AppConfig.STORE_URL + "/cart.js";

            if (url.contains("http://")) {
                url = url.replace("http://", "https://");
            }

            StoreApi.fetchJsonWithBody(url, requestHeaders, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        if (isFromCart) {
                            callback.onSuccess(data);
                        } else {
                            callback.onSuccess(data);
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, true);
                        e.printStackTrace();
                        // Also reached when the caller's own onSuccess throws, so that caller then
                        // receives onError after a partly run onSuccess.
                        callback.onError("Get Cart API issue");
                    }
                }

                @Override
                public void onError(String error) {
                    callback.onError("Get Cart API issue");
                }
            });

        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
            callback.onError("Get Cart API issue");
        }
    }



    /**
     * Enables WebView cookies and installs a process-wide default CookieHandler that accepts all
     * cookies. Each call replaces the previously installed default.
     */
    private static void configureCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieHandler.setDefault(new WebCookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Shared by every cart request. It stays null if the JSON literal fails to parse. Android's
     * org.json tokenizer accepts the single-quoted strings used here.
     */
    static JSONObject requestHeaders;

    static {
        try {
            requestHeaders = new JSONObject("{'User-Agent': 'Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36'}");
        } catch (JSONException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing visible unless a customer is logged in. The WebView is never attached to a
     * layout, and its page load is what triggers the login script.
     */
    public static void autoLogin(final Context context) {

        configureCookies(context);

        try {
            String js = AppConfig.STORE_URL + AppConfig.shopifyAutoLogin.optString("path");

            if (Customer.getCurrentUser() != null) {

                final WebView webView = new WebView(context);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.getSettings().setAllowContentAccess(true);
                webView.getSettings().setUserAgentString("'User-Agent': 'Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36'");
                webView.getSettings().setAllowContentAccess(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The user is checked again because the load finishes asynchronously and
                        // the customer may have logged out in the meantime.
                        if (Customer.getCurrentUser() != null) {
                            String jsScript = AppConfig.shopifyAutoLogin.optString("js");
                            String password = PrefsHelper.getString("CustomerPassword");

                            // The configured script must contain the {{EMAIL}} and {{PASSWORD}}
                            // placeholders. The password comes from preferences stored under
                            // CustomerPassword.
                            jsScript = jsScript.replace("{{EMAIL}}", Customer.getCurrentUser().email).replace("{{PASSWORD}}", password);

                            webView.evaluateJavascript(jsScript, value -> {
                                // The auto-login flag is set once the script has been evaluated,
                                // regardless of the value it returns.
                                AppConfig.isAutoLoginEnabled(context, true);
                            });
                        }
                    }
                });

                webView.loadDataWithBaseURL("", js, "text/html", "utf-8", null);
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
    }
}
