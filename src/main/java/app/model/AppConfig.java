/*
 * Holds process-wide app settings as static fields: values read from Android resources, feature
 * flags and remote settings that callers assign, fixed tags, codes and route paths, and small
 * SharedPreferences helpers. loadConstants fills identity, colour, font-name and SDK fields from
 * resources and derives the AppsFlyer, Facebook SDK and CleverTap flags. It may also switch
 * BASE_API_URL when preview mode is on. initFonts resolves typefaces and falls back to the
 * FONT_REGULAR and FONT_BOLD names that loadConstants sets, so it gives the intended fonts only
 * after loadConstants has run. ImageUrls.init copies empty-state image URLs out of a JSON object,
 * and one AppConfig instance keeps a Context that init sets.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.clevertap.android.sdk.CleverTapAPI;
import com.github.barteksc.pdfviewer.PDFView;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.dialogs.SessionStore;
import com.qualaro.robin.kotlin.dynamicform.DynamicFormConfig;
import com.qualaro.robin.kotlin.onboarding.OnboardingPageModel;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except appContext, init and getContext is static, so each value is shared by the
 * whole process and keeps its last assignment until something overwrites it; most fields are
 * public and mutable by any caller.
 */
public class AppConfig {
    //Maintance Mode is On
    public static boolean MAINTENANCE_MODE_ON = false;

    /**
     * Starts false and is not assigned anywhere in this class.
     */
    public static boolean SHOULD_FORCE_UDPATE = false;

    /**
     * Stays 0 until loadConstants replaces it with the splash_loading_time integer resource, so a
     * read before that call gets 0.
     */
    public static Integer SPLASH_LOADING_TIME = 0;

    /**
     * Used as the fallback by getNotificationCount when no "notifCount" preference has been
     * stored.
     */
    public static final int NOTIF_COUNT = 0;
    /**
     * Used as the fallback by getNotificationFlag, so a device that never stored "notifStatus"
     * reads 1.
     */
    public static final int NOTIF_STATUS = 1;

    // Tags for flows
    public static final String FLOW_QR_API = "FlowQrAPI";
    /**
     * Flow tags are plain string labels; nothing in this class reads them, so a tag only means
     * something to code that passes or compares the exact text.
     */
    public static final String FLOW_LOGIN_WITH_GOOGLE = "LoginWithGoogle";

    /**
     * Filled by loadConstants from R.color.primary_color_dark as the resource's text form; it is
     * null before that call.
     */
    public static String SYSTEM_BAR_COLOR;

    /**
     * loadConstants gives TOOLBAR_COLOR and PRIMARY_COLOR the same primary_color resource, so they
     * hold equal text until one is reassigned.
     */
    public static String TOOLBAR_COLOR;
    /**
     * Not assigned in this class, so it stays null unless a caller sets it.
     */
    public static String TOOLBAR_CONTENT_COLOR;

    /**
     * Filled by loadConstants from R.color.grey.
     */
    public static String BOTTOMBAR_TINT;
    public static String PRIMARY_COLOR;
    public static String PRIMARY_TEXT_COLOR;
    /**
     * CHAT_BUTTON_COLOR and VENDOR_TEXT_COLOR are not assigned in this class and start as null.
     */
    public static String CHAT_BUTTON_COLOR;
    public static String VENDOR_TEXT_COLOR;
    public static String ACCENT_COLOR;
    /**
     * loadConstants fills BUY_BUTTON_COLOR and ACCENT_COLOR from the same accent_color resource.
     */
    public static String BUY_BUTTON_COLOR;
    public static String APPLY_FILTER_BUTTON_COLOR;
    public static String SUB_COLLECTION_COLOR;
    /**
     * Unlike the colours above, this one has a fixed hex default, so it is usable even if no
     * configuration ever sets it.
     */
    public static String SHARE_BUTTON_COLOR = "#232323";

    public static String BADGE_COLOR;
    public static String BADGE_TEXT_COLOR;
    public static String DISCOUNT_TEXT_COLOR;
    /**
     * These start as empty strings rather than null, so callers can test them with isEmpty()
     * without a null check.
     */
    public static String REVIEW_STAR_COLOR = "";
    public static String OUT_OF_STOCK_COLOR = "";
    public static String OPTION_VALUE_COLOR;
    public static String LOGIN_ATTRIBUTED_TEXT_COLOR = "";
    public static String PRIMARY_BUTTON_TEXT_COLOR = "";

    /**
     * FONT_REGULAR and FONT_BOLD hold asset font names without an extension; initFonts appends
     * ".ttf" before looking them up in the assets folder.
     */
    public static String FONT_REGULAR = "";
    public static String FONT_BOLD = "";
    /**
     * Becomes true only inside loadConstants when APPSFLYER_ID is non-empty; that method never
     * sets it back to false.
     */
    public static boolean APPSFLYER_ENABLED;
    public static String APPSFLYER_ID = "";
    /**
     * Set true by loadConstants when FACEBOOK_SDK_APPID is non-empty; there is no path in this
     * class that clears it.
     */
    public static boolean FACEBOOK_SDK_ENABLED;
    public static String FACEBOOK_SDK_APPID = "";
    /**
     * Set true by loadConstants only when both the CleverTap id and token are longer than one
     * character.
     */
    public static boolean IS_CLEVERTAP_ENABLED;

    /**
     * These JSON holders are null until assigned by a caller, so reads need a null check.
     */
    public static JSONObject FONT_SIZE;
    public static JSONObject ICONS;
    public static JSONObject ANDROID_ICONS;

    /**
     * Firebase Live's Constants
     */
    public static String LIVE_FIREBASE_APPLICATION_ID = "";
    /**
     * The three live-video values are read from string resources in loadConstants and stay empty
     * strings before that call.
     */
    public static String LIVE_FIREBASE_API_KEY = "";
    public static String LIVE_FIREBASE_CHAT_LINK = "";

    //Url for API calls
    public static String BASE_API_URL = System.getProperty("shop.api.url", "https://api.platform.example");
    //Url of actual store
    public static String STORE_URL;

    //Flags for local geo location
    public static boolean MULTIPLE_GEO_LOCATION_ENABLED;


    //App basics
    public static String APP_ID;
    /**
     * APK_PACKAGE_NAME and PACKAGE_NAME both come from R.string.package_name in loadConstants.
     */
    public static String APK_PACKAGE_NAME;
    public static String APP_NAME;
    /**
     * Not assigned in this class; it stays null unless set by a caller.
     */
    public static String APP_NAME_NO_SPACE;
    public static String PACKAGE_NAME;
    /**
     * Empty until loadConstants reads the matching string resource.
     */
    public static String QUALARO_VERSION = "";
    /**
     * Parsed from a string resource in loadConstants; non-numeric text throws
     * NumberFormatException out of that method, leaving every field after it unset.
     */
    public static Integer SQLITE_VERSION;

    /**
     * initFonts first sets both to the system defaults and then swaps in asset typefaces when the
     * font files are found.
     */
    public static Typeface TYPEFACE_BOLD, TYPEFACE_DEFAULT;

    /**
     * Defaults to active; STORE_IS_TRIAL has no initializer and so starts false.
     */
    public static boolean STORE_IS_ACTIVE = true;
    public static boolean STORE_IS_TRIAL;

    //Ecomm platform accesses
    public static String WOOCOMMERCE_BASE_URL;
    /**
     * The platform URL and key fields here are not assigned in this class and start as null.
     */
    public static String WOO_ACCESS_KEY;
    public static String WOO_ACCESS_SECRET;
    public static String STOREHIPPO_URL;
    public static String STOREHIPPO_KEY;
    public static String OPENCART_URL;
    public static String OPENCART_KEY;
    public static String KR_STORE_BASE_URL;
    public static String KR_STORE_KEY;

    /**
     * FORCE_DEFAULT_COUNTRY starts false and DEFAULT_COUNTRY empty; neither is set here.
     */
    public static String SUPPORT_MAIL;
    public static boolean FORCE_DEFAULT_COUNTRY = false;
    public static String DEFAULT_COUNTRY = "";

    /**
     * The registration flag and URL start disabled and empty until configuration assigns them.
     */
    public static boolean URL_BASED_REGISTRATION_ENABLED = false;
    public static String CUSTOM_REGISTRATION_URL = "";

    /**
     * Both start as null until assigned by a caller.
     */
    public static JSONObject ADD_ON_CONFIG;
    public static JSONObject DEFAULT_PAGES_JSON;

    /**
     * Both start as empty strings, so string checks on them do not need a null guard.
     */
    public static  String APP_DOWNLOAD_URL = "";
    public static  String IOS_APP_ID = "";

    /**
     * Both start as empty strings until assigned.
     */
    public static String ANALYTICS = "";
    public static String ANALYTIC_KEY = "";

    /**
     * Starts empty, so comparing it against a platform name is false until a value is assigned.
     */
    public static String STORE_PLATFORM = "";
    public static String MY_ACCOUNT_LOGO_URL = "";

    /**
     * The empty-state and toolbar image fields start as empty strings.
     */
    public static String EMPTY_STATE_CART_PAGE = "";
    public static String TOOLBAR_CART_ICON = "";

    /**
     * Integer defaults used until configuration changes them; no unit is set here.
     */
    public static int CUSTOM_CART_ICON_SIZE  = 100;
    public static int CUSTOM_CART_BUTTON_SIZE  = 120;

    /**
     * More empty-state image fields that start as empty strings.
     */
    public static String EMPTY_STATE_SEARCH_RESULTS_PAGE = "";
    public static String EMPTY_STATE_WISHLIST_PAGE = "";
    public static String EMPTY_STATE_NOTIFICATION_PAGE = "";

    /**
     * The flag starts false and its URL empty.
     */
    public static boolean OUT_OF_STOCK_IMAGE = false;
    public static String OUT_OF_STOCK_IMAGE_URL = "";

    /**
     * Empty by default, so no tag is set until configuration supplies one.
     */
    public static String HIDE_BUY_BUTTON_TAG = "";

    /**
     * Defaults to "shopify" rather than empty, so reads before configuration see that value.
     */
    public static String INVENTORY_MANAGEMENT = "shopify";

    /**
     * These checkout switches all start false.
     */
    public static boolean ALTERNATE_CHECKOUT_FLOW = false;
    public static boolean DISABLE_SHIPPING_RATES = false;
    public static boolean HIDE_COUPONCODE_BOX = false;
    /**
     * Empty until assigned.
     */
    public static String APP_LOGO_URL = "";
    /**
     * Holds a fixed remote image address used as the default overlay until reassigned.
     */
    public static String PRODUCT_VIDEO_OVERLAY_IMAGE = "https://res.cloudinary.com/example-account/image/upload/v1559609149/video-play-icon.png";
    /**
     * Starts false.
     */
    public static boolean ORDERSUMMARY_HIDE_COUPONCODE_BOX = false;

    /**
     * The flag starts false and the code empty.
     */
    public static boolean ZERO_DISCOUNT_COUPON = false;
    public static String ZERO_DISCOUNT_COUPON_CODE = "";

    /**
     * Defaults to 100 until configuration changes it.
     */
    public static Integer MAX_CART_QUANTITY = 100;

    /**
     * Defaults are 9999 for the threshold and 0 for the charge; no currency or unit is fixed here.
     */
    public static Integer FREE_SHIPPING_THRESHOLD = 9999;
    /**
     * Starts at 0 until assigned.
     */
    public static Integer SHIPPING_CHARGES = 0;

    /**
     * Mutable runtime state kept next to route constants; it starts at 0 and any caller can change
     * it.
     */
    public static 	  Integer previousCartItemsCount = 0;
    /**
     * The OpenCart and KR routes begin with "/" while the wc-api routes below do not, so any base
     * URL joined to them has to match that slash handling.
     */
    public static String OPENCART_ROUTE_CART = "/index.php?route=checkout/cart/add";
    public static String OPENCART_ROUTE_CHECKOUT = "/index.php?route=checkout/cart";
    public static String OPENCART_ROUTE_EMPTY_CART = "/index.php?route=checkout/cart&empty=1";
    public static String KR_ROUTE_CHECKOUT = "/index.php?route=checkout/checkout&mapp=1";
    public static String KR_ROUTE_CART = "/index.php?route=checkout/cart/addMultiple&mapp=1";
    public static String KR_ROUTE_EMPTY_CART = "/index.php?route=checkout/cart&empty=1";
    /**
     * Relative path with no leading slash.
     */
    public static String W_ROUTE_CREATE_ORDER = "wc-api/v3/orders";
    /**
     * A String.format pattern: String.format(W_ROUTE_GET_PRODUCT, "42") yields
     * "wc-api/v3/products/42".
     */
    public static String W_ROUTE_GET_PRODUCT = "wc-api/v3/products/%s";
    /**
     * Starts empty until assigned.
     */
    public static String ROUTE_WOOCOMMERCE_CART = "";
    /**
     * Domain and access token start as empty strings until configuration sets them.
     */
    public static String SHOPIFY_DOMAIN= "";
    public static String SHOPIFY_STOREFRONT_ACCESSTOKEN= "";

    /**
     * Both start as empty strings.
     */
    public static String SHOPIFY_CHANNEL_ID = "";
    public static String SHOPIFY_STORE_ID = "";

    /**
     * Holds a fixed default until reassigned.
     */
    public static String BUY_CLIENT_APP_ID = "YOUR_BUY_CLIENT_APP_ID";

    /**
     * Set by loadConstants from R.bool.has_preview_enabled; when true that method also points
     * BASE_API_URL at the dev host.
     */
    public static boolean HAS_PREVIEW_MODE_ENABLED = false;

    //Pull to refresh enabled
    public static boolean PULL_TO_REFRESH_ENABLED = true;

    /**
     * Starts at 0; nothing here sets a different limit.
     */
    public static int ADD_NOTES_CHARACTER_MAX = 0;

    /**
     * Starts true.
     */
    public static boolean SHOULD_USE_STORE_ADDRESS = true;
    /**
     * Starts as an empty string.
     */
    public static String PLUS_MINUS_BUTTON_COLOR = "";
    /**
     * Starts false.
     */
    public static boolean HIDE_OUT_OF_STOCK = false;
    /**
     * Starts false.
     */
    public static boolean AUTO_MAPP_ENABLED_KARTROCKET = false;

    /**
     * Default ratio of 1.25 until configuration changes it; the aspect-fill flags below all start
     * false.
     */
    public static float PRODUCT_IMG_ASPECT_RATIO = 1.25f;
    /**
     * Starts false.
     */
    public static boolean PRODUCT_IMG_ASPECT_FILL = false;
    /**
     * Starts false.
     */
    public static boolean PRODUCT_VIDEO_ASPECT_FILL = false;
    /**
     * Starts false.
     */
    public static boolean CART_IMG_ASPECT_FILL = false;
    /**
     * A style block that caps common elements at 100% of width and height and removes their
     * margins, while iframes get full viewport height and full width, so embedded video fills the
     * view without overflowing.
     */
    public static String PRODUCT_VIDEO_WEBVIEW_CSS ="" +
            "<style>" +
            "div,img,iframe,ul,li,p,body,table{" +
            "max-width:100% !important; " +
            "max-height:100% !important; " +
            "margin:0px;" +
            "} " +
            "iframe {" +
            "height:100vh; " +
            "width: 100%" +
            "}" +
            "</style>";

    /**
     * Starts true.
     */
    public static boolean sendDefaultAddressInWebcheckout = true;

    /**
     * A single PDFView reference shared by the whole process; it stays null until a caller assigns
     * one.
     */
    public static PDFView pdfView;

    /**
     * The addon codes are not contiguous (3, 5, 14, 18 and 20 are unused) and TREEVIEW_ADDON (15)
     * is declared after 17; DISPLAY_TYPE is 1, the same value as SLIDER_ADDON.
     */
    public static final int SLIDER_ADDON = 1;
    public static final int PRODUCT_GRID_ADDON = 2;
    public static final int RECENT_ADDON = 4;
    public static final int IMAGE_GRID = 6;
    public static final int BANNER_ADDON = 7;
    public static final int FOOTERVIEW_ADDON = 8;
    public static final int SPACE_ADDON = 9;
    public static final int SIMPLELIST_ADDON = 10;
    public static final int HORIZONTAL_PRODUCTS_LIST = 11;
    public static final int HORIZONTAL_DYNAMIC_LIST = 12;
    public static final int HEADER_ADDON = 13;
    public static final int HTML_ADDON = 16;
    public static final int BREADCRUMB_ADDON = 17;
    public static final int TREEVIEW_ADDON = 15;
    public static final int VIDEO_BANNER = 19;
    public static final int COUNTDOWN_TIMER = 21;
    public static final int VIDEO_LIST = 22;
    public static final int DISPLAY_TYPE = 1;


    /**
     * Double-brace initialization builds an anonymous ArrayList subclass. Its 17 names follow the
     * ascending order of the 17 addon codes above, so a name's index is not its code: "space" sits
     * at index 6 while SPACE_ADDON is 9.
     */
    public static ArrayList<String> AddOnTypeList = new ArrayList<String>()
    {{
        add("slider");
        add("grid");
        add("recent");
        add("categoryGrid");
        add("smartBanner");
        add("footerView");
        add("space");
        add("simpleList");
        add("horizontalProductsList");
        add("horizontalDynamicList");
        add("header");
        add("categoryTree");
        add("html");
        add("crumbview");
        add("video");
        add("countdown_timer");
        add("video_list");
    }};


    /**
     * Fixed message texts; any code that matches an error against them depends on the exact
     * wording and case.
     */
    public static final String GRAPHQL_TIMEOUT_ERROR_MSG ="Timeout";
    public static final String GRAPHQL_TWO_MANY_REQUEST_ERROR_MSG ="Too many requests. Please try again in a few seconds";
    public static final String GRAPHQL_RESET_PASSWORD_ERROR_MSG ="Resetting password limit exceeded. Please try again later";
    public static final String ADDRESS_FAILED_MSG ="Some Address Fields are empty";
    public static final String GRAPHQL_FAILED_MSG ="Connection lost";
    public static final String GRAPHQL_CHECKOUT_COMPLETE_ERROR_MSG ="Checkout is already completed";

    /**
     * Lowercase keys for the three fulfilment choices; matching against them is case-sensitive.
     */
    public static final String zapietShipping = "shipping";
    public static final String zapietPickup = "pickup";
    public static final String zapietDelivery = "delivery";

    /**
     * A fixed separator string added to filter values.
     */
    public static final String findifyFilterAppendValue = "---";



    /**
     * Order status values kept in lowercase; comparisons against them are case-sensitive.
     */
    public static final String orderStatusPending = "pending";
    public static final String orderStatusRefunded = "refunded";
    public static final String orderStatusPaid = "paid";
    public static final String orderStatusDelivered = "delivered";
    public static final String orderStatusVoided = "voided";

    /**
     * More flow tags; like the ones above, only the exact text matters to callers.
     */
    public static final String FLOW_FILTER_POPUP = "FilterPopup";
    public static final String FLOW_SORT_POPUP = "SortPopup";
    public static final String FLOW_TOOLBAR = "FlowToolbar";
    public static final String FLOW_LOAD_EVERYTHINGS = "LoadEveryThing";
    public static final String FLOW_CART_VALIDATEZIPCODE = "ValidateZipcode";
    public static final String FLOW_CART_INIT_DELIVERY_PLUGIN ="InitDeliveryPlugin";
    public static final String FLOW_CART_STORE_CREDIT_CROSS_SELL ="StoreCreditAndCrossSell";
    public static final String FLOW_BROADCAST = "Broadcast";
    public static final String FLOW_PAYMENT = "Payment";
    public static final String FLOW_LOGIN_WITH_FB = "LoginWithFb";
    public static final String FLOW_LOGIN_FRAGMENT = "LoginFragment";
    public static final String FLOW_UPDATE_CHECKOUT = "UpdateCheckout";
    public static final String FLOW_REGISTER_CUSTOMER = "Customer";
    public static final String FLOW_REGISTER_SHOPIFY_CUSTOMER = "ShopifyCustomer";
    public static final String FLOW_COUPON = "Coupon";
    public static final String FLOW_PUSH_NOTIFICATION = "PushNotification";
    public static final String FLOW_SUBMIT_REVIEW = "SubmitReview";
    public static final String FLOW_SUPER_FRAGMENT_LOAD_DATA = "LoadData";
    public static final String FLOW_SUPER_FRAGMENT_REFRESH = "Refresh";

    /**
     * Action strings for starting and stopping video playback.
     */
    public static final String VIDEO_START = "start";
    public static final String VIDEO_STOP = "stop";

    //Bottom Bar
    public static NavMenuItem bottomBarAttribute;
    /**
     * Fixed ids; NOTIFICATION_ID is 1 and REQUEST_CODE is 1234.
     */
    public static final int NOTIFICATION_ID = 1;

    public static final int REQUEST_CODE = 1234;

    /**
     * A single shared, unsynchronized map; concurrent writers from several threads would need
     * their own locking.
     */
    public static HashMap<String, String> cartProductsHandle = new HashMap<>();

    /**
     * Starts true until a caller changes it.
     */
    public static boolean IS_INITIAL_FILTER = true;

    // Seeing selling price labels
    public static int SELLING_PRICE_LABEL = 0;
    /**
     * Both label settings start at 0.
     */
    public static int PRODUCT_NAME_LABEL = 0;

    /**
     * Starts false.
     */
    public static boolean IS_LIVE_VIDEO_SALE = false;

    /**
     * Bottom bar keys; both WISH_LIST ("wish_list") and WISHLIST ("wishlist") exist, so a check
     * against one spelling will not match the other.
     */
    public static String BOTTOM_BAR_CART = "cart";
    public static String BOTTOM_BAR_MY_ACCOUNT = "my_account";
    public static String BOTTOM_BAR_WISH_LIST = "wish_list";
    public static String BOTTOM_BAR_WISHLIST = "wishlist";
    public static String BOTTOM_BAR_NOTIFICATION = "notification";
    public static String BOTTOM_BAR_COLLECTION = "collection";
    public static String BOTTOM_BAR_HOME = "home";
    public static String BOTTOM_BAR_ABOUT = "about-page";
    public static String BOTTOM_BAR_SEARCH = "search";
    public static String BOTTOM_BAR_CONTACT = "contact";
    public static String BOTTOM_BAR_BLOG = "blog";


    // Custom Delivery Plugin constants
    public static String CUSTOM_DELIVERY_CHECKOUT_SERVICE_OPTION = "serviceoption";
    /**
     * Custom delivery keys mix lowercase field keys with label text; each must match the incoming
     * text exactly.
     */
    public static String CUSTOM_DELIVERY_CHECKOUT_SELECT_BARANGAY = "Select your Barangay";
    public static String CUSTOM_DELIVERY_CHECKOUT_DATE = "date";
    public static String CUSTOM_DELIVERY_CHECKOUT_PICKUP_TIME = "pickuptime";
    public static String CUSTOM_DELIVERY_CHECKOUT_OUT_OF_STOCK = "In case there is out of stock";

    //Private Delivery
    public static String PRIVATE_DELIVERY_CHECKOUT_SERVICE_OPTION = "Service";
    /**
     * Private delivery labels; matching against them is case-sensitive.
     */
    public static String PRIVATE_DELIVERY_CHECKOUT_DELIVERY_DATE = "Delivery Date";
    public static String PRIVATE_DELIVERY_CHECKOUT_DATE = "Date";
    public static String PRIVATE_DELIVERY_CHECKOUT_TIME = "Time";
    public static String PRIVATE_DELIVERY_LANG = "lang";
    public static String PRIVATE_DELIVERY_INVOICE_LANG = "Invoice Language";

    //Growlytics
    public static String GROWLYTICS_DEVICE_ID = "glytics_did";
    /**
     * Reads from the named preference file "Store_campaign_id", not the default preferences that
     * setNotificationCampaignId writes, so values stored by the two paths never see each other; a
     * missing key returns "".
     */
    public static String getStoredCampaignId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Store_campaign_id", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background,
     * unlike the commit() calls further down, which write synchronously.
     */
    public static void storeCampaignIds(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("Store_campaign_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Static holder for image URLs; only the three empty-state URLs are filled by init, while the
     * toolbar URLs stay empty unless assigned.
     */
    public static class ImageUrls {
        public static String EMPTY_CART_URL = "";
        public static String TOOLBAR_CART_URL = "";
        public static String TOOLBAR_SEARCH_URL = "";
        public static String TOOLBAR_WISHLIST_URL = "";
        public static String EMPTY_WISHLIST_URL = "";
        public static String EMPTY_NOTIF_URL = "";

        /**
         * Reads the empty-state image URLs from the "images" object of the given data.
         */
        public static void init(JSONObject tilesData) {
            // A null argument leaves all URLs unchanged.
            if (tilesData != null) {
                try {
                    // Copies the data into a SafeJsonObject whose top-level getString returns ""
                    // for missing keys. The nested "images" object comes back as a plain
                    // JSONObject, so each getString below throws JSONException when its key is
                    // absent.
                    JSONObject tempTilesData = new SafeJsonObject(tilesData);
                    // Without an "images" key nothing is assigned and the previous URLs remain.
                    if (tempTilesData.has("images")) {


                        // The three assignments run in order (wishlist, cart, notif). If
                        // "empty_cart" is missing, EMPTY_WISHLIST_URL is already updated while
                        // EMPTY_CART_URL and EMPTY_NOTIF_URL keep their old values.
                        EMPTY_WISHLIST_URL = tempTilesData.getJSONObject("images").getString("empty_wishlist");
                        EMPTY_CART_URL = tempTilesData.getJSONObject("images").getString("empty_cart");
                        EMPTY_NOTIF_URL = tempTilesData.getJSONObject("images").getString("empty_notif");
                    }
                } catch (Exception e) {
                    // Failures are only printed; the caller gets no signal, and any URLs assigned
                    // before the failure stay set.
                    e.printStackTrace();
                }
            }
        }

        /**
         * JSONObject subclass that answers missing-key getString calls with "" instead of
         * throwing.
         */
        private static class SafeJsonObject extends JSONObject {

            /**
             * Creates an empty object.
             */
            public SafeJsonObject() {
            }

            /**
             * Serializes the source and parses the text back, so the copy does not share maps with
             * the source; nested objects in it are plain JSONObjects.
             */
            public SafeJsonObject(JSONObject json) throws JSONException {
                super(json.toString());
            }

            /**
             * Only this object's own lookups use the fallback; objects fetched from it do not.
             */
            @Override
            public String getString(String name) throws JSONException {
                // For a present key the normal conversion applies; for an absent key the result is
                // "" rather than a JSONException.
                if (has(name)) {
                    return super.getString(name);
                }
                return "";
            }


        }
    }

    /**
     * Must run with a Context that can reach resources, and before initFonts, which relies on
     * FONT_REGULAR and FONT_BOLD. It overwrites the fields it sets on every call.
     */
    public static void loadConstants(Context mContext){
        // Both package-name fields read the same resource.
        PACKAGE_NAME = mContext.getResources().getString(R.string.package_name); // The package name
        APK_PACKAGE_NAME = mContext.getResources().getString(R.string.package_name); // The package name
        APP_NAME = mContext.getResources().getString(R.string.app_name); // Name of the application
        QUALARO_VERSION = mContext.getResources().getString(R.string.qualaro_version);

        // A non-empty "appId" stored by setlocalMultipleGeoAppId wins over R.string.app_id; an
        // empty stored value falls back to the resource. The preference is read a second time on
        // the else branch.
        if(getlocalMultipleGeoAppId(mContext).isEmpty()){
            // Id of the application on Server
            APP_ID = mContext.getResources().getString(R.string.app_id);
        } else{
            APP_ID = getlocalMultipleGeoAppId(mContext);
            // Id of the application on Server
        }

        // Throws NumberFormatException if the resource is not a plain integer, which aborts the
        // rest of this method.
        SQLITE_VERSION = Integer.parseInt(mContext.getResources().getString(R.string.sqlite_version));

        // Colors of the UI
        TOOLBAR_COLOR = mContext.getResources().getString(R.color.primary_color);
        // Colour resources are read as text with getString, so these fields hold the colour's text
        // form.
        BOTTOMBAR_TINT = mContext.getResources().getString(R.color.grey);
        PRIMARY_COLOR = mContext.getResources().getString(R.color.primary_color);
        SYSTEM_BAR_COLOR = mContext.getResources().getString(R.color.primary_color_dark);
        BUY_BUTTON_COLOR = mContext.getResources().getString(R.color.accent_color);
        ACCENT_COLOR = mContext.getResources().getString(R.color.accent_color);
        PRIMARY_TEXT_COLOR = mContext.getResources().getString(R.color.primary_text_color);
        BADGE_COLOR = mContext.getResources().getString(R.color.cart_badge_color);
        BADGE_TEXT_COLOR = mContext.getResources().getString(R.color.cart_badge_text_color);
        // The Facebook id read here is what the enabled check further down tests.
        FACEBOOK_SDK_APPID = mContext.getResources().getString(R.string.facebook_app_id);
        LIVE_FIREBASE_APPLICATION_ID = mContext.getResources().getString(R.string.liveFirebaseApplicationID);
        LIVE_FIREBASE_API_KEY = mContext.getResources().getString(R.string.liveFirebaseAPIKey);
        LIVE_FIREBASE_CHAT_LINK = mContext.getResources().getString(R.string.liveFirebaseChatDBLink);

        // Base font names; initFonts adds ".ttf" before searching the assets folder.
        FONT_REGULAR = mContext.getResources().getString(R.string.global_font);
        FONT_BOLD = mContext.getResources().getString(R.string.global_font_bold);

        // The AppsFlyer id feeds the enabled check below.
        APPSFLYER_ID = mContext.getResources().getString(R.string.appsflyer_id);
        // The CleverTap id and token stay local and are passed on only if both pass the length
        // check.
        String clevertapId = mContext.getResources().getString(R.string.clevertap_id);
        String clevertapToken = mContext.getResources().getString(R.string.clevertap_token);
        // Read with getInteger, so the resource must be an integer type.
        SPLASH_LOADING_TIME = mContext.getResources().getInteger(R.integer.splash_loading_time);

        // Any non-empty id enables the flag; an empty resource leaves it unchanged.
        if(APPSFLYER_ID.length()>0)
            APPSFLYER_ENABLED = true;

        // Same rule as above for the Facebook app id.
        if(FACEBOOK_SDK_APPID.length() > 0)
            FACEBOOK_SDK_ENABLED = true;

        // The test is strictly greater than 1: an id of "a" fails, leaving the flag unset and the
        // credentials unchanged.
        if(clevertapId.length() > 1 && clevertapToken.length() > 1) {
            IS_CLEVERTAP_ENABLED = true;
            // Hands the credentials to the CleverTap SDK only after both values pass the check.
            CleverTapAPI.changeCredentials(clevertapId, clevertapToken);
        }

        // Preview mode comes from a bool resource.
        HAS_PREVIEW_MODE_ENABLED = mContext.getResources().getBoolean(R.bool.has_preview_enabled);

        // When preview mode is on, the URL taken from the "shop.api.url" system property or its
        // default is replaced; when off, the current value is left as is.
        if(HAS_PREVIEW_MODE_ENABLED)
            BASE_API_URL = "https://dev-api.platform.example";

    }

    /**
     * Resolves the regular and bold fonts separately. A non-empty name in tilesData wins; an empty
     * or missing name, or null tilesData, falls back to FONT_REGULAR or FONT_BOLD. A font is
     * applied only when the matching ".ttf" file exists in the assets root.
     */
    public static void initFonts(JSONObject tilesData, Context context) {
        // Everything is reset first, so a font whose file is missing ends at the system default
        // rather than a value from an earlier call.
        try {
            TYPEFACE_DEFAULT = Typeface.DEFAULT;
            TYPEFACE_BOLD = Typeface.DEFAULT_BOLD;
            // Clears the font file names held by FontTextView and the two SessionStore values
            // before any lookup.
            FontTextView.regularFont = null;
            FontTextView.boldFont = null;
            SessionStore.accessor.setCountryCode(null);
            SessionStore.accessor.setOnBoardingFlag(null);

            // With tilesData present each font uses the json-or-fallback rules; the else branch
            // below uses only the fallback names.
            if(tilesData != null) {

                // Setup custom_font_regular
               if (tilesData.has("custom_font_regular")) {
                   // getString is safe here because has() was checked first; an empty value goes
                   // to the fallback branch.
                   if(tilesData.getString("custom_font_regular").length() > 0){ //Execute only when font name is set in json
                       // For "MyFont" this builds "MyFont.ttf".
                       String font_newRegular = tilesData.getString("custom_font_regular") + ".ttf";
                       // list("") returns only the top level of the assets folder and the check is
                       // an exact, case-sensitive match, so a file in a subfolder or with a
                       // different case is not found. The folder is listed again for every check.
                       if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newRegular)) { // Check for the font file in assets
                           // The file name goes into FontTextView.regularFont and
                           // SessionStore.accessor.setCountryCode, and the typeface into
                           // TYPEFACE_DEFAULT, so all three stay in step.
                           FontTextView.regularFont = font_newRegular;
                           SessionStore.accessor.setCountryCode(font_newRegular);
                           TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), font_newRegular);
                       }
                   }else{ //Execute when font name in json is empty
                       // Fallback when the json value is empty: uses the resource font name read
                       // by loadConstants.
                       String font_newRegular = FONT_REGULAR + ".ttf";
                       if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newRegular)) { // Check for the font file in assets
                           FontTextView.regularFont = font_newRegular;
                           SessionStore.accessor.setCountryCode(font_newRegular);
                           TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), font_newRegular);
                       }
                   }
               } else {
                   // Fallback when tilesData has no regular-font key.
                   String font_newRegular = FONT_REGULAR + ".ttf";
                   if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newRegular)) { // Check for the font file in assets
                       FontTextView.regularFont = font_newRegular;
                       SessionStore.accessor.setCountryCode(font_newRegular);
                       TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), font_newRegular);
                   }
               }

                // Setup custom_font_bold
                if (tilesData.has("custom_font_bold")) {
                    // Bold follows the same rules as regular but writes FontTextView.boldFont,
                    // SessionStore.accessor.setOnBoardingFlag and TYPEFACE_BOLD.
                    if(tilesData.getString("custom_font_bold").length() > 0){ //Execute only when font name is set in json
                        String font_newBold = tilesData.getString("custom_font_bold") + ".ttf";
                        if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newBold)) { // Check for the font file in assets
                            FontTextView.boldFont = font_newBold;
                            SessionStore.accessor.setOnBoardingFlag(font_newBold);
                            TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), font_newBold);
                        }
                    }else{ //Execute when font name in json is empty
                        // Empty json value: falls back to FONT_BOLD.
                        String font_newBold = FONT_BOLD + ".ttf";
                        if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newBold)) { // Check for the font file in assets
                            FontTextView.boldFont = font_newBold;
                            SessionStore.accessor.setOnBoardingFlag(font_newBold);
                            TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), font_newBold);
                        }
                    }
                } else {
                    // No bold key in tilesData: falls back to FONT_BOLD.
                    String font_newBold = FONT_BOLD + ".ttf";
                    if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newBold)) { // Check for the font file in assets
                        FontTextView.boldFont = font_newBold;
                        SessionStore.accessor.setOnBoardingFlag(font_newBold);
                        TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), font_newBold);
                    }
                }

            } else {
                // Setup regular-font
                String font_newRegular = AppConfig.FONT_REGULAR + ".ttf";
                // Null tilesData: only the resource font names are tried.
                if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newRegular)) { // Check for the font file in assets
                    FontTextView.regularFont = font_newRegular;
                    SessionStore.accessor.setCountryCode(font_newRegular);
                    TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), font_newRegular);
                }

                // Setup bold-font
                String font_newBold = AppConfig.FONT_BOLD + ".ttf";
                // Same lookup for the bold resource font.
                if (Arrays.asList(context.getResources().getAssets().list("")).contains(font_newBold)) { // Check for the font file in assets
                    FontTextView.boldFont = font_newBold;
                    SessionStore.accessor.setOnBoardingFlag(font_newBold);
                    TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), font_newBold);
                }
            }
        } catch (Exception e) {
            // An IOException from list or a failure in createFromAsset ends the method; a font
            // resolved before the failure is kept, and the rest stay at the defaults set at the
            // top.
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously on the calling thread.
     */
    public static void setDisplayType(Context mContext, int disptype){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putInt("DisplayType", disptype).commit();
    }

    /**
     * With no stored value, returns TYPE_GRID (1).
     */
    public static int getDisplayType(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt("DisplayType", AppConfig.TYPE_GRID);
    }

    /**
     * Returns false until a value has been stored.
     */
    public static boolean getIsAutoLoginEnabled(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean("isAutoLoginEnabled", false);
    }

    /**
     * Despite the getter-style name, this stores the flag; commit() writes synchronously.
     */
    public static void isAutoLoginEnabled(Context mContext, boolean autoLogin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putBoolean("isAutoLoginEnabled", autoLogin).commit();
    }



    /**
     * The notification setters below all use the default preferences with commit().
     */
    public static void setNotificationCount(Context mContext, int counter){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putInt("notifCount", counter).commit();
    }

    public static void setNotificationFlag(Context mContext, int NotifStatus){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putInt("notifStatus", NotifStatus).commit();
    }

    public static void setNotificationCampaignId(Context mContext, String campaignId){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString("campaign_id", campaignId).commit();
    }

    public static void setNotificationCampaignIdTime(Context mContext, long time){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putLong("campaign_id_time", time).commit();
    }

    /**
     * Falls back to NOTIF_STATUS (1) when nothing is stored.
     */
    public static int getNotificationFlag(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt("notifStatus", AppConfig.NOTIF_STATUS);
    }

    /**
     * Falls back to NOTIF_COUNT (0) when nothing is stored.
     */
    public static int getNotificationCount(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt("notifCount", AppConfig.NOTIF_COUNT);
    }

    /**
     * Reads the default preferences, not the "Store_campaign_id" file used by getStoredCampaignId;
     * a missing key returns "".
     */
    public static String getNotificationCampaignId(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString("campaign_id", "");
    }

    /**
     * Returns 0 when no time was stored.
     */
    public static long getNotificationCampaignIdTime(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getLong("campaign_id_time", 0);
    }

    /**
     * Writes the "appId" key that loadConstants checks; it only affects APP_ID on the next
     * loadConstants call.
     */
    public static void setlocalMultipleGeoAppId(Context mContext, String appId){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString("appId", appId).commit();
    }

    public static void setlocalMultipleGeoDisplayName(Context mContext, String displayName){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString("displayName", displayName).commit();
    }

    /**
     * An empty result means no stored id, which makes loadConstants use R.string.app_id.
     */
    public static String getlocalMultipleGeoAppId(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString("appId", "");
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String getlocalMultipleGeoDisplayName(Context mContext){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString("displayName", "");
    }

    // Display Type to be shown in the Product Grid
    public static final int TYPE_LIST = 0;
    /**
     * getDisplayType returns TYPE_GRID as its default.
     */
    public static final int TYPE_GRID = 1;

    /**
     * These shared references are null until a caller assigns them.
     */
    public static JSONObject addonConfigJson;
    public static List<Product> cartProducts;
    public static DynamicFormConfig dynamicFormConfig;
    public static List<DeepLinkMapping> deepLinkMappings;
    public static JSONObject rootJson;
    public static JSONObject pagesJSONObject;
    /**
     * Created eagerly when the class loads; nothing in this class re-creates it after
     * clearInstance.
     */
    private static AppConfig instance = new AppConfig();
    /**
     * Created lazily by getCategories.
     */
    private static List<Category> categories;
    private static Product selectedProduct;
    public static Order currentOrder;
    /**
     * priceFormat and rPriceFormat are reached through their getters and setters and start as
     * null.
     */
    private static String priceFormat;
    public static String invalidDeeplinkKeywords = "";
    public static String defaultLanguage = "en";
    private static String rPriceFormat;
    public static String isoCurrencyCode = "";
    /**
     * These JSON objects start empty rather than null, so has() and opt calls work before
     * configuration arrives.
     */
    public static JSONObject bottomBarObject = new JSONObject();
    public static JSONObject shopifyAutoLogin;
    public static JSONObject bottomSheetObject = new JSONObject();
    public static JSONObject discountText = new JSONObject();
    public static boolean bottomBarHideTitleVisible = false;
    public static JSONObject onBoardPage = new JSONObject();
    public static JSONObject customRegistration = new JSONObject();
    public static JSONObject webView = new JSONObject();
    public static JSONObject blynk = new JSONObject();
    public static JSONObject customToastConfig = new JSONObject();
    public static boolean zapietDeliveryOptionsEnabled = false;
    public static boolean instorePickupLocalDeliveryEnabled = false;
    public static boolean abandonedCartEnabled = false;
    public static boolean restrictCartLimitEnabled = false;
    public static boolean liveVideoRealTimeViewerCountEnabled = false;
    public static boolean rateUsEnabled = false;
    public static boolean sortFilterEnabled = false;
    public static boolean suggestionsEnabled = false;
    public static boolean swapMyShopifyDomain = false;
    public static boolean isShopifyEmiEnabled = false;
    public static boolean isPriceTestingEnabled = false;
    public static boolean isShippingProtectionEnabled = false;
    public static boolean deliverySlotEnabled = false;
    public static boolean deliveryRegionEnabled = false;
    public static boolean refreshCartEnabled = false;
    public static boolean chatEnabled = false;
    public static boolean loyaltyRewardEnabled = false;
    public static boolean growaveEnabled = false;
    public static boolean growaveRewardsEnabled = false;
    public static boolean showLineItemCount = false;
    public static boolean showLineItemPriceInCart = true;
    public static boolean cleverTapEnabled = false;
    public static boolean shopifyMobileSalesChannelEnabled = false;
    public static boolean krMobileSalesChannelEnabled = false;
    public static boolean nativeCheckoutEnabled = false;
    public static boolean shareCollectionEnabled = false;
    public static boolean developerModeEnabled = false;
    public static boolean postAffiliateProEnabled = false;
    public static boolean quantityBreaksEnabled = false;
    public static boolean viaEnabled = false;
    public static boolean multiVendorCheckoutEnabled = false;
    public static boolean multiLanguageEnabled = false;
    public static boolean multiCurrencyEnabled = false;
    public static boolean crossSellEnabled = false;
    public static boolean orderNotesEnabled = true;
    public static boolean boldSubscriptionEnabled = false;
    public static boolean imageSearchEnabled = false;
    public static boolean firebaseAnalyticsEnabled = false;
    public static boolean disablePlusMinusForMultipleVariants = false;
    public static boolean reviewsWebView = false;
    public static boolean writeReviewDisabled = false;
    public static boolean productCustomizerEnabled = false;
    public static boolean customerTagsEnabled = false;
    public static boolean disablePullToRefresh = false;
    public static boolean webAppleGooglePayEnabled = false;
    public static boolean branchSDKEnabled = false;
    public static boolean hideOutOfStockOptions = false;
    public static boolean hideOutOfStockProducts = true;
    public static boolean guestCheckoutEnabled = false;
    public static boolean browserDeeplinkEnabled = false;
    public static boolean productReviewsEnabled = false;
    public static boolean rememberChosenFilters = false;
    public static boolean autoSelectOptionValues = false;
    public static boolean showOutofStockProducts = false;
    public static boolean blogEnabled = false;
    public static boolean fbLoginEnabled = false;
    public static boolean googleLoginEnabled = false;
    /**
     * These flags are boxed Booleans; assigning null to currency_comma_enabled makes
     * isCurrencyCommaEnabled throw NullPointerException on unboxing.
     */
    public static Boolean currency_comma_enabled = false;
    public static Boolean autoApplyCouponEnabled = false;
    public static Boolean productVideoEnabled = false;
    public static Boolean playAudioVideoBannerWidget = false;
    public static boolean customProductOptionsEnabled = false;
    public static boolean textZipcodeEnabled = false;
    public static boolean agePopupEnabled = false;
    public static boolean christmasEnabled = false;
    public static boolean valentineEnabled = false;
    public static boolean writeReviewImageEnabled = false;
    public static boolean plus_minus_at_top = true;
    public static boolean addToCartButtonViewEnabled = false;
    public static boolean wishlist_at_top = true;
    public static boolean showPlusMinusAtImageBottom = false;
    public static boolean hide_product_sticker = true;
    public static boolean relatedProductsEnabled = false;
    public static boolean flitsEnabled = false;
    public static boolean rewardifyFlagEnabled = false;
    public static boolean bactToStockFlagEnabled = false;
    public static boolean switch_search_suggestion_section = false;
    public static boolean productWishlistFlagEnabled = false;
    public static boolean reorderEnabled = false;
    public static boolean findifyEnabled = false;
    public static String deviceId = "";
    public static boolean hide_outofstock_variants = false;
    public static boolean hide_instock_status = false;
    public static boolean minMaxifyEnabled = false;
    public static boolean clearCartOnLogoutEnabled = false;
    public static boolean boxLogicEnabled = false;
    public static boolean boxLogicAndroidEnabled = false;
    public static String boxLogicProductBgColor = "#F2F2F2";
    public static boolean showFreeEnabled = false;
    public static boolean hideQtyManipulator = false;
    public static double BoxlogicValue = 8.9;
    /**
     * Starts as a new Product rather than null.
     */
    public static Product boxProduct = new Product();
    public static JSONArray lockedRoutes;
    public static JSONObject lockedRoutesConfig;
    public static String lockedRouteBgColor = "";
    public static String lockedRouteButtonColor = "";
    public static OnboardingPageModel onboardingPageModel = new OnboardingPageModel();
    public static String lockedRouteLogo = "";
    public static JSONObject onBoardingConfig;
    /**
     * Starts as an empty list.
     */
    public static List<Product> relatedProducts = new ArrayList<>();
    public static String postAffiliateProAppTrackingLink = "";
    /**
     * Null until a caller sets a placeholder drawable.
     */
    public static Drawable globalPlaceholder = null;
    public static String globalPlaceholderURL = "";
    public static String customPageJavascript = "";
    public static String google_client_id = "";
    public static int currencyDecimalPlaces = -1;
    public static int restricted_cart_limit = -1;
    public static boolean isWishlistEnabled = false;
    public static boolean loyaltyProgramEnabled = false;
    public static boolean askQuestionEnabled = false;
    public static boolean customRegistrationUrlEnabled = false;
    public static boolean onboardPageEnabled = false;
    public static boolean onboardingPreferencesEnabled = false;
    public static boolean android_new_live_video_design_enabled = false;
    public static boolean androidSentry = false;
    public static boolean savedSearchNotifEnabled = false;
    public static boolean productPriceFormatEnglishEnabled = false;
    public static boolean needPhoneNumberForRegistration = false;
    public static boolean redirectHomeAfterPaymentEnabled = false;
    public static boolean showShopifyOptionsInDropdown = false;
    public static String minMaxifyProductMinimumAlertMsg = "";
    public static String minMaxifyProductMaximumAlertMsg = "";
    public static boolean minMaxifyCombineProductValid = true;
    public static String minMaxifyCombineProductMaximumAlertMsg = "";
    public static String minMaxifyCombineProductMinimumAlertMsg = "";
    public static String minMaxifyCombineProductMultipleAlertMsg = "";
    public static String orderNotValidMsg = "";
    public static String minMaxifyCartAutoUpdatelertMsg = "";
    public static String minMaxifyAlertTitleMsg = "";
    public static String cart_ribbon_enabled_pages = "";
    public static String bg_color = "";
    public static String font_color = "";
    public static String android_font_size = "";
    /**
     * Locked-route keywords joined by lockedRouteSeparator ("-").
     */
    public static String lockedRouteEntireStore = "entire_store";
    public static String lockedRouteAll = "all";
    public static String lockedRouteProductPage = "product_page";
    public static String lockedRouteSeparator = "-";
    public static String itemCustomizorName = "Item Customizations";
    /**
     * The customizer name and both prices have fixed defaults of 0.01 until reassigned.
     */
    public static double itemCustomizorSellingPrice = 0.01;
    public static double itemCustomizorRetailPrice = 0.01;
    public static boolean disabledAlreadySelectedFilter = false;
    public static boolean cartBottomSheetEnabled = false;
    public static boolean variantsAsPopupEnabled = false;
    public static boolean homeIconInSearchResultsPagesEnabled = false;
    public static boolean zipcodeValidatorEnabled = false;
    public static String default_variant = "";
    public static boolean hideDefaultVariantEnabled = false;
    public static boolean customToastEnabled = false;
    public static boolean bottombarDynamicColorEnabled = false;
    public static String tintColor = "";
    public static String bgColor = "";
    public static boolean googleAnalyticsDisableTransaction = false;
    public static boolean googleAnalyticsDisableCheckoutStep = false;
    public static boolean appsflyerAnalyticsDisableTransaction = false;
    public static boolean decodedShopifyOrderIDClevertapEnabled = false;
    public static boolean GrowlyticsEnabled = false;
    public static boolean customDeliveryEnabled = false;
    public static boolean stackDiscountEnabled = false;
    public static boolean privateDeliveryEnabled = false;
    public static boolean multiSelectionFilterEnabled = false;
    public static boolean swapClearCartButtonEnabled = false;
    public static boolean sslCertificateValidationEnabled = true;
    public static boolean contactForPriceEnabled = false;
    public static String contactForPriceTag = "";
    public static boolean chromeCheckoutEnabled = false;
    public static boolean looxEnabled = false;
    public static boolean looxClosePage = false;
    public static boolean looxVideoEnabled = false;
    /**
     * The only instance state; set by init and read through getContext.
     */
    private Context appContext;

    /**
     * After this, getInstance returns null and get() throws NullPointerException.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns whatever Context init stored, or null if init was never called with a non-null
     * Context.
     */
    public static Context get() {
        return AppConfig.getInstance().getContext();
    }

    /**
     * Never returns null: a null field is replaced by a new empty list. The returned list is the
     * stored one, so changes to it are seen by later callers.
     */
    public static List<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * May return null until setCurrentOrder runs.
     */
    public static Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Only returns the eagerly created field; the lock adds no lazy creation.
     */
    public static synchronized AppConfig getInstance() {
        return instance;
    }

    public static JSONObject getPagesJSONObject() {
        return pagesJSONObject;
    }

    public static String getPriceFormat() {
        return priceFormat;
    }

    public static Product getSelectedProduct() {
        return selectedProduct;
    }

    public static void setSelectedProduct(Product p) {
        selectedProduct = p;
    }

    public static String getrPriceFormat() {
        return rPriceFormat;
    }

    /**
     * Unboxes the Boolean field.
     */
    public static boolean isCurrencyCommaEnabled(){
        return currency_comma_enabled;
    }
    /**
     * Passing null makes the next getCategories call create a fresh empty list.
     */
    public static void setCategories(List<Category> newCategories) {
        categories = newCategories;
    }

    public static void setCurrentOrder(Order order) {
        currentOrder = order;
    }

    public static void setPagesJSONObject(JSONObject pagesJSONObject) {
        AppConfig.pagesJSONObject = pagesJSONObject;
    }

    public static void setPriceFormat(String priceFormat) {
        AppConfig.priceFormat = priceFormat;
    }

    public static void setrPriceFormat(String rPriceFormat) {
        AppConfig.rPriceFormat = rPriceFormat;
    }

    /**
     * Keeps the first non-null Context; later calls are ignored even if they pass a different one.
     */
    public void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Used only by get(), through the shared instance.
     */
    private Context getContext() {
        return appContext;
    }
}
