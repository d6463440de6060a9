package app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import com.qualaro.robin.kotlin.dynamicform.DynamicFormConfig;
import com.qualaro.robin.kotlin.onboarding.OnboardingPageModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig2 {

    public static JSONObject addonConfigJson;
    public static List<Product> cartProducts;
    public static DynamicFormConfig dynamicFormConfig;
    public static List<DeepLinkMapping> deepLinkMappings;
    public static JSONObject rootJson;
    public static JSONObject pagesJSONObject;
    private static AppConfig2 instance = new AppConfig2();
    private static List<Category> categories;
    private static Product selectedProduct;
    public static Order currentOrder;
    private static String priceFormat;
    public static String invalidDeeplinkKeywords = "";
    public static String defaultLanguage = "en";
    private static String rPriceFormat;
    public static String isoCurrencyCode = "";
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
    public static Product boxProduct = new Product();
    public static JSONArray lockedRoutes;
    public static JSONObject lockedRoutesConfig;
    public static String lockedRouteBgColor = "";
    public static String lockedRouteButtonColor = "";
    public static OnboardingPageModel onboardingPageModel = new OnboardingPageModel();
    public static String lockedRouteLogo = "";
    public static JSONObject onBoardingConfig;
    public static List<Product> relatedProducts = new ArrayList<>();
    public static String postAffiliateProAppTrackingLink = "";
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
    public static String lockedRouteEntireStore = "entire_store";
    public static String lockedRouteAll = "all";
    public static String lockedRouteProductPage = "product_page";
    public static String lockedRouteSeparator = "-";
    public static String itemCustomizorName = "Item Customizations";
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
    private Context appContext;

    public static void clearInstance() {
        instance = null;
    }

    public static Context get() {
        return AppConfig2.getInstance().getContext();
    }

    public static List<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public static Order getCurrentOrder() {
        return currentOrder;
    }

    public static synchronized AppConfig2 getInstance() {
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

    public static boolean isCurrencyCommaEnabled(){
        return currency_comma_enabled;
    }
    public static void setCategories(List<Category> newCategories) {
        categories = newCategories;
    }

    public static void setCurrentOrder(Order order) {
        currentOrder = order;
    }

    public static void setPagesJSONObject(JSONObject pagesJSONObject) {
        AppConfig2.pagesJSONObject = pagesJSONObject;
    }

    public static void setPriceFormat(String priceFormat) {
        AppConfig2.priceFormat = priceFormat;
    }

    public static void setrPriceFormat(String rPriceFormat) {
        AppConfig2.rPriceFormat = rPriceFormat;
    }

    public void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    private Context getContext() {
        return appContext;
    }
}
