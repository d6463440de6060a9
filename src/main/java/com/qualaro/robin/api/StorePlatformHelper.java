/*
 * Routes store-specific work on the value of AppConfig.STORE_PLATFORM: building product share
 * text, copying a store's credentials from a JSON config into static AppConfig fields, and
 * choosing the parser for a single product or a product list. Each method compares the same
 * platform string against a fixed set of values. An unrecognised platform leaves settings
 * unchanged, gives a null product or an empty list. Only two platform values produce share text,
 * and every other value returns the empty string.
 */
package com.qualaro.robin.api;

import android.content.Context;

import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.AppTranslations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StorePlatformHelper {


    /**
     * Takes the translated share template, falling back to the string resource, and fills
     * {{product name}} and {{app name}}. It then fills {{product handle}} according to the
     * platform. Any exception, such as a null product name passed to String.replace, is logged and
     * leaves result as "".
     */
    public static String getShareText(Product product, Context context) {
        String result = "";
        try {
            String message = com.qualaro.utils.Translation.getOrDefault(AppTranslations.productShareBody.getText(), context.getString(R.string.product_page_share_body));
            String productName = product.getName();
            message = message.replace("{{product name}}", productName).replace("{{app name}}", AppConfig.APP_NAME);

            if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
                result = message.replace("{{product handle}}", product.getProductURL());
            } else if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                // For example, with handle "red-mug" the placeholder becomes STORE_URL +
                // "/products/red-mug".
                result = message.replace("{{product handle}}", AppConfig.STORE_URL + "/products/" + product.getHandle());
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes the credentials for the configured platform into shared static AppConfig fields.
     * getString throws JSONException on a missing key, and the catch swallows it. Fields assigned
     * before the failing key keep their new values, and later ones keep their old values.
     */
    public static void applyStoreSettings(JSONObject storeConfig) {
        try {
            if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
                AppConfig.KR_STORE_BASE_URL = storeConfig.getString("kartrocketStoreBaseUrl");
                AppConfig.KR_STORE_KEY = storeConfig.getString("kartrocketStoreKey");
            } else if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                AppConfig.SHOPIFY_DOMAIN = storeConfig.getString("shopifyDomain");
                AppConfig.SHOPIFY_CHANNEL_ID = storeConfig.getString("shopifyChannelId");
                // The storefront token is first set from shopifyApiKey and then overwritten when
                // shopify_storefront_accesstoken is present, so the second key wins.
                AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = storeConfig.getString("shopifyApiKey");
                if (storeConfig.has("shopify_storefront_accesstoken"))
                    AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = storeConfig.getString("shopify_storefront_accesstoken");
                // The store id is optional, and when the key is absent the previous AppConfig
                // value stays.
                if (storeConfig.has("shopify_store_id")) {
                    AppConfig.SHOPIFY_STORE_ID = storeConfig.getString("shopify_store_id");
                }
            } else if (AppConfig.STORE_PLATFORM.equals("WooCommerce")) {
                AppConfig.WOOCOMMERCE_BASE_URL = storeConfig.getString("wc_base_url");
                AppConfig.WOO_ACCESS_KEY = storeConfig.getString("wc_consumer_key");
                AppConfig.WOO_ACCESS_SECRET = storeConfig.getString("wc_consumer_secret");
            } else if (AppConfig.STORE_PLATFORM.equals("Opencart")) {
                AppConfig.OPENCART_URL = storeConfig.getString("opencart_url");
                AppConfig.OPENCART_KEY = storeConfig.getString("opencart_key");
            } else if (AppConfig.STORE_PLATFORM.equals("StoreHippo")) {
                AppConfig.STOREHIPPO_URL = storeConfig.getString("storehippo_url");
                AppConfig.STOREHIPPO_KEY = storeConfig.getString("storehippo_key");
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Hands the whole JSON object to the platform's own parser and returns its result unchanged,
     * or null when no platform matches.
     */
    public static Product parseProduct(JSONObject productJSONObject) {

        Product product = null;

        if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
            product = ProductParser.parseProduct(productJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
            product = ProductJsonParser.parseProduct(productJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("WooCommerce")) {
            product = WooCommerceProductParser.parseProduct(productJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("Opencart")) {
            product = LegacyProductParser.parseProduct(productJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("StoreHippo")) {
            product = StoreHippoProductParser.parseProduct(productJSONObject);
        }

        return product;
    }


    /**
     * isFromSearchPage matters only in the branch that can parse with or without options: search
     * results use the plain list parser, and other lists use the one that includes options.
     */
    public static List<Product> parseProductList(final JSONObject productListJSONObject, DatabaseHelper dbHelper, boolean isFromSearchPage) {
        List<Product> productList = new ArrayList<>();

        if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
            productList = ProductJsonParser.parseProducts(productListJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
            if (isFromSearchPage) {
                productList = ProductParser.parseProductList(productListJSONObject);
            } else {
                productList = ProductParser.parseProductListWithOptions(productListJSONObject);
            }
        } else if (AppConfig.STORE_PLATFORM.equals("WooCommerce")) {
            productList = WooCommerceProductParser.parseProducts(productListJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("Opencart")) {
            productList = LegacyProductParser.parseProducts(productListJSONObject);
        } else if (AppConfig.STORE_PLATFORM.equals("StoreHippo")) {
            productList = StoreHippoProductParser.parseProducts(productListJSONObject);
        }

        // Filters are loaded from the same JSON after any platform's parse, even when no platform
        // matched and the returned list is empty.
        if (AppConfig.sortFilterEnabled) {
            JsonParser.loadFilters(productListJSONObject);
        }

        return productList;
    }

}
