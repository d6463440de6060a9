/*
 * Holds the event names and property keys sent to CleverTap, plus a nested Tracker that turns app
 * model objects into property maps and pushes them. Each Tracker method builds a fresh HashMap
 * from its arguments, the current Customer and AppConfig, then passes it to
 * CleverTapAPI.getDefaultInstance(context) as an event, charged event, profile update or login.
 * The key strings sit in static final fields exposed by static getters, and Tracker's own getters
 * forward to those. Callers reach the tracking methods through the shared static tracker instance.
 * Apart from the up-front parameter null checks, which throw before any try block, each public
 * tracking method catches any Exception and only prints its stack trace.
 */
package com.qualaro.robin.kotlin.utils.analytics;

import android.content.Context;

import app.model.AppConfig;
import app.model.Address;
import app.model.Customer;
import app.model.Order;
import app.model.Product;

import com.clevertap.android.sdk.CleverTapAPI;
import com.qualaro.robin.kotlin.dialogs.DeviceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no per-instance state: all keys are static constants, and all behaviour lives in the
 * nested Tracker reached through the static tracker field.
 */
public final class AnalyticsKeys {
    /**
     * Fields ending in Event are used as CleverTap event names; fields ending in Key are map keys
     * inside event properties, charged-event details or profile maps.
     */
    private static final String acceptsMarketingKey = "Accepts Marketing";
    private static final String addedToCartEvent = "Added To Cart";
    private static final String addedToWishlistEvent = "Added to wishlist";
    private static final String availableKey = "Available";
    private static final String categoryNameKey = "Category Name";
    private static final String categoryViewedEvent = "Category Viewed";
    private static final String chargedIdKey = "Charged ID";
    private static final String checkoutEvent = "Checkout";
    private static final String cityKey = "City";
    private static final String countryKey = "Country";
    private static final String currencyKey = "Currency";
    /**
     * Holds the same text as idKey below, so Tracker methods that use either getter write the same
     * map key.
     */
    private static final String customerIdKey = "ID";
    private static final String customerLoggedInEvent = "Customer Logged In";
    private static final String customerLoggedOutEvent = "Customer Logged Out";
    private static final String customerRegisteredEvent = "Customer Registered";
    private static final String deviceIdKey = "Device ID";
    private static final String emailKey = "Email";
    /**
     * One of three MSG- keys (with smsMsgKey and pushMsgKey), all set to true on every login by
     * trackLogin and updateUserProfile.
     */
    private static final String emailMsgKey = "MSG-email";
    private static final String firstNameKey = "First Name";

    /**
     * Blank finals like this one get their value in the static block at the end of the class. A
     * getter call first triggers class initialization, so outside code always reads them already
     * assigned.
     */
    private static final String handleKey;
    /**
     * Shares its value with customerIdKey; trackProductStock uses it for the product id, where the
     * other product methods use ProductId or Product_Id.
     */
    private static final String idKey = "ID";
    /**
     * Used only by updateUserProfile, which fills it with the current customer's id in the pushed
     * profile.
     */
    private static final String identityKey;
    private static final String imageKey = "Image";
    private static final String languageKey;
    private static final String lastNameKey;
    private static final String nameKey;
    private static final String pageBrowsedEvent = "Page Browsed";
    private static final String phoneKey;
    private static final String platformKey;
    private static final String priceKey;
    private static final String productCategoryKey;
    private static final String productIdKey;
    private static final String productNameKey;
    private static final String productPriceKey;
    private static final String productTypeKey;
    private static final String productUnderscoreIdKey;
    private static final String pushMsgKey;
    private static final String quantityKey;
    private static final String tagsKey = "Tags";

    /**
     * The static getters return the raw constants; Tracker's instance getters forward here, so
     * each key string is defined once.
     */
    public static final String getLanguageKey() {
        return languageKey;
    }

    public static final String getLastNameKey() {
        return lastNameKey;
    }

    public static final String getEmailMsgKey() {
        return emailMsgKey;
    }

    public static final String getPushMsgKey() {
        return pushMsgKey;
    }

    public static final String getSmsMsgKey() {
        return smsMsgKey;
    }

    public static final String getPhoneKey() {
        return phoneKey;
    }

    public static final String getPlatformKey() {
        return platformKey;
    }

    public static final String getPriceKey() {
        return priceKey;
    }

    public static final String getProductCategoryKey() {
        return productCategoryKey;
    }

    public static final String getProductIdKey() {
        return productIdKey;
    }

    public static final String getProductNameKey() {
        return productNameKey;
    }

    public static final String getProductPriceKey() {
        return productPriceKey;
    }

    public static final String getProductTypeKey() {
        return productTypeKey;
    }

    public static final String getProductUnderscoreIdKey() {
        return productUnderscoreIdKey;
    }

    public static final String getQuantityKey() {
        return quantityKey;
    }

    public static final String getAvailableKey() {
        return availableKey;
    }

    public static final String getTagsKey() {
        return tagsKey;
    }

    public static final String getTitleKey() {
        return titleKey;
    }

    public static final String getTotalItemsKey() {
        return totalItemsKey;
    }

    public static final String getCustomerIdKey() {
        return customerIdKey;
    }

    public static final String getNameKey() {
        return nameKey;
    }

    public static final String getVendorKey() {
        return vendorKey;
    }

    public static final String getAddedToCartEvent() {
        return addedToCartEvent;
    }

    public static final String getAddedToWishlistEvent() {
        return addedToWishlistEvent;
    }

    public static final String getCategoryViewedEvent() {
        return categoryViewedEvent;
    }

    public static final String getCheckoutEvent() {
        return checkoutEvent;
    }

    public static final String getCustomerLoggedOutEvent() {
        return customerLoggedOutEvent;
    }

    public static final String getCustomerLoggedInEvent() {
        return customerLoggedInEvent;
    }

    public static final String getPageBrowsedEvent() {
        return pageBrowsedEvent;
    }

    public static final String getProductViewedEvent() {
        return productViewedEvent;
    }

    public static final String getRemovedFromCartEvent() {
        return removedFromCartEvent;
    }

    public static final String getRemovedFromWishlistEvent() {
        return removedFromWishlistEvent;
    }

    public static final String getSearchedProductEvent() {
        return searchedProductEvent;
    }

    public static final String getCustomerRegisteredEvent() {
        return customerRegisteredEvent;
    }

    public static final String getAcceptsMarketingKey() {
        return acceptsMarketingKey;
    }

    public static final String getCategoryNameKey() {
        return categoryNameKey;
    }

    public static final String getChargedIdKey() {
        return chargedIdKey;
    }

    public static final String getCityKey() {
        return cityKey;
    }

    public static final String getCountryKey() {
        return countryKey;
    }

    public static final String getCurrencyKey() {
        return currencyKey;
    }

    public static final String getDeviceIdKey() {
        return deviceIdKey;
    }

    public static final String getEmailKey() {
        return emailKey;
    }

    public static final String getFirstNameKey() {
        return firstNameKey;
    }

    public static final String getHandleKey() {
        return handleKey;
    }

    public static final String getIdKey() {
        return idKey;
    }

    public static final String getIdentityKey() {
        return identityKey;
    }

    public static final String getImageKey() {
        return imageKey;
    }

    public static final String getTermKey() {
        return termKey;
    }

    /**
     * Stateless helper: each call reads only its arguments, Customer.getCurrentUser() and
     * AppConfig, so one shared instance serves every caller and thread.
     */
    public static final class Tracker {
        /**
         * Called only from trackLogin, after its null-user check, so getCurrentUser() is non-null
         * here in that path. Any exception raised here is caught by trackLogin's handler.
         */
        private final void updateUserProfile(Context context) {
            Map profileMap = (Map)(new HashMap());
            // getCurrentUser() is called again for each field rather than cached, so all values
            // come from whatever user it returns at each call.
            profileMap.put(this.getFirstNameKey(), Customer.getCurrentUser().firstName);
            profileMap.put(this.getLastNameKey(), Customer.getCurrentUser().lastName);
            profileMap.put(this.getNameKey(), Customer.getCurrentUser().name);
            profileMap.put(this.getIdentityKey(), Customer.getCurrentUser().id);
            profileMap.put(this.getEmailKey(), Customer.getCurrentUser().email);
            String key = this.getPhoneKey();
            String phoneNumber = Customer.getCurrentUser().phoneNumber;
            // A missing phone number becomes an empty string, so the map never holds null under
            // the phone key.
            Object value = (phoneNumber != null) ? phoneNumber : "";
            profileMap.put(key, value);
            key = this.getCityKey();
            // City comes from the default address; a missing address and a missing city both end
            // up as an empty string.
            Address defaultAddress = Customer.getCurrentUser().defaultAddress;
            if (defaultAddress != null) {
                value = defaultAddress.getCity();
            } else {
                value = null;
            }

            if (value == null) {
                value = "";
            }

            profileMap.put(key, value);
            key = this.getTagsKey();
            // Tags go in as the List itself when present and as an empty string when absent, so
            // the value's type varies between pushes.
            List<String> tags = Customer.getCurrentUser().tags;
            value = tags;
            if (tags == null) {
                value = "";
            }

            profileMap.put(key, value);
            // All four consent and marketing flags are written as true on every call, whatever the
            // customer's stored preferences.
            profileMap.put(this.getEmailMsgKey(), true);
            profileMap.put(this.getPushMsgKey(), true);
            profileMap.put(this.getSmsMsgKey(), true);
            profileMap.put(this.getAcceptsMarketingKey(), true);
            // The profile goes out with pushProfile, unlike trackLogin's event map, which carries
            // the same fields except that the id is under ID instead of Identity.
            CleverTapAPI.getDefaultInstance(context).pushProfile(profileMap);
        }

        /**
         * Sends the logged-out event name with no properties.
         */
        public final void trackLoggedOut(Context mContext) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");

            try {
                CleverTapAPI.getDefaultInstance(mContext).pushEvent(getCustomerLoggedOutEvent());
            } catch (Exception e) {
               e.printStackTrace();
            }

        }

        /**
         * Builds a registration map of country, language, a fixed "Android" platform value and the
         * device id from DeviceIdUtil, and passes it to onUserLogin.
         */
        public final void trackRegistration(Context mContext, String country, String language) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(country, "country");
            Intrinsics.checkNotNullParameter(language, "language");

            try {
                Map profileMap = (Map)(new HashMap());
                profileMap.put(this.getCountryKey(), country);
                profileMap.put(this.getLanguageKey(), language);
                profileMap.put(this.getPlatformKey(), "Android");
                profileMap.put(this.getDeviceIdKey(), DeviceIdUtil.getAndroidId(mContext));
                // Network info reporting is enabled only after onUserLogin returns; if that call
                // throws, the catch below skips it.
                CleverTapAPI.getDefaultInstance(mContext).onUserLogin(profileMap);
                CleverTapAPI.getDefaultInstance(mContext).enableDeviceNetworkInfoReporting(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The event name comes from the caller; the properties are always the screen name under
         * Title and the fixed platform value. Example: trackPageView(ctx, getPageBrowsedEvent(),
         * "Home") pushes "Page Browsed" with {Title: "Home", Platform: "Android"}.
         */
        public final void trackPageView(Context mContext, String eventName, String screenName) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(screenName, "screenName");

            try {
                Map properties = (Map)(new HashMap());
                String key = this.getTitleKey();
                properties.put(key, screenName);
                properties.put(getPlatformKey(), "Android");
                CleverTapAPI.getDefaultInstance(mContext).pushEvent(eventName, (Map<String, Object>) properties);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Unlike the other public methods, context and eventName get no parameter null checks. A
         * missing current user returns silently with nothing pushed.
         */
        public final void trackLogin(Context context, String eventName) {
            try {
                if (Customer.getCurrentUser() == null) {
                   return;
                }
                Map properties = (Map)(new HashMap());
                String key = this.getNameKey();
                String value = Customer.getCurrentUser().name;
                // Each required field goes through checkNotNullExpressionValue, which throws on
                // null. The catch below absorbs it, so a user missing name, first name, last name,
                // id or email gets neither the event nor the profile update.
                Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().name");
                properties.put(key, value);
                key = this.getFirstNameKey();
                value = Customer.getCurrentUser().firstName;
                Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().firstName");
                properties.put(key, value);
                key = this.getLastNameKey();
                value = Customer.getCurrentUser().lastName;
                Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().lastName");
                properties.put(key, value);
                key = this.getCustomerIdKey();
                value = Customer.getCurrentUser().id;
                Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().id");
                properties.put(key, value);
                key = this.getEmailKey();
                value = Customer.getCurrentUser().email;
                Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().email");
                properties.put(key, value);
                key = this.getPhoneKey();
                // Phone, city and tags are optional and default to empty strings, as in
                // updateUserProfile.
                String storedPhone = Customer.getCurrentUser().phoneNumber;
                Object phoneNumber = storedPhone;
                if (storedPhone == null) {
                  phoneNumber = "";
                }

                properties.put(key, phoneNumber);
                key = this.getCityKey();
                Address defaultAddress = Customer.getCurrentUser().defaultAddress;
                String city;
                if (defaultAddress != null) {
                  city = defaultAddress.getCity();
                } else {
                   city = null;
                }

                if (city == null) {
                    city = "";
                }

                properties.put(key, city);
                key = this.getTagsKey();
                List<String> tags = Customer.getCurrentUser().tags;
                Object tagsValue = tags;
                if (tags == null) {
                  tagsValue = "";
                }

                properties.put(key, tagsValue);
                key = this.getEmailMsgKey();
                // One boxed Boolean is reused for all four flag keys, so every flag is true.
                Boolean enabled = true;
                properties.put(key, enabled);
                key = this.getPushMsgKey();
                properties.put(key, enabled);
                key = this.getSmsMsgKey();
                properties.put(key, enabled);
                key = this.getAcceptsMarketingKey();
                properties.put(key, enabled);
                // The event is pushed before the profile. If updateUserProfile then throws, the
                // event has already been sent and only the profile update is lost.
                CleverTapAPI.getDefaultInstance(context).pushEvent(eventName, (Map<String, Object>) properties);
                this.updateUserProfile(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Sends a CleverTap charged event: order-level details in eventValue plus one map per
         * ordered item. An order with no items still pushes, with TotalItems 0 and an empty item
         * list.
         */
        public final void trackOrder(Context mContext, Order order) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(order, "order");

            try {
                CleverTapAPI clevertapinstance = CleverTapAPI.getDefaultInstance(mContext);
                HashMap eventValue = new HashMap();
                // The count is boxed as an Integer, so the value is a number, not a string.
                eventValue.put(this.getTotalItemsKey(), order.orderedItems.size());
                // The AppConfig flag decides which order id becomes the Charged ID: finalOrderId
                // when set, randomOrderID otherwise.
                if (AppConfig.decodedShopifyOrderIDClevertapEnabled) {
                    eventValue.put(this.getChargedIdKey(), order.finalOrderId);
                } else {
                    eventValue.put(this.getChargedIdKey(), order.randomOrderID);
                }

                String key = this.getCurrencyKey();
                eventValue.put(key, AppConfig.isoCurrencyCode);
                // Raw list of per-item HashMaps; pushChargedEvent receives it as the items
                // argument.
                ArrayList items = new ArrayList();
                int i=0;
                // j caches the item count once, so the loop runs a fixed number of times set by
                // the list size at entry.
                for (int j = order.orderedItems.size();i<j ; i++){
                    HashMap itemValue = new HashMap();
                    key=this.getProductUnderscoreIdKey();

                    // Item maps use the Product_Id key, not the ProductId key used by
                    // trackProductEvent and trackProductSummary.
                    itemValue.put(key, order.orderedItems.get(i).productID);
                    key=this.getTitleKey();

                    itemValue.put(key, order.orderedItems.get(i).getName());
                    key = this.getVendorKey();
                    itemValue.put(key, order.orderedItems.get(i).vendor);
                    key = this.getPriceKey();
                    // Price is sent as the text of the float value. Example: a selling price whose
                    // floatValue() is 12.5 becomes "12.5". trackProductEvent instead stores the
                    // sellingPrice object as it is.
                    itemValue.put(key, String.valueOf(order.orderedItems.get(i).getSellingPrice().floatValue()));
                    items.add(itemValue);
                }
                // The items list is sent alongside the order-level map in a single call.
                clevertapinstance.pushChargedEvent(eventValue, (ArrayList) items);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Generic product event: the caller picks the name, for example getAddedToCartEvent() or
         * getProductViewedEvent(), and gets the same eight product properties plus currency.
         */
        public final void trackProductEvent(Context mContext, String eventName, Product product) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(product, "product");

            try {
                Map properties = (Map)(new HashMap());
                String  key = this.getProductIdKey();
                properties.put(key, product.productID);
                key = this.getTitleKey();
                properties.put(key, product.name);
                key = this.getVendorKey();
                properties.put(key, product.vendor);
                key = this.getPriceKey();
                // sellingPrice and quantity go in as their field objects, unconverted, so their
                // types follow the Product fields.
                properties.put(key, product.sellingPrice);
                key = this.getQuantityKey();
                properties.put(key, product.quantity);
                key = this.getCurrencyKey();
                properties.put(key, AppConfig.isoCurrencyCode);
                key = this.getImageKey();
                properties.put(key, product.imageUrl);
                key = this.getProductTypeKey();
                properties.put(key, product.productType);
                CleverTapAPI.getDefaultInstance(mContext).pushEvent(eventName, (Map<String, Object>) properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the checkout event with the given item count and the configured currency. The
         * email is added only when a user is logged in.
         */
        public final void trackCheckout(Context mContext, int totalItems) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");

            try {
                Map properties = (Map)(new HashMap());
                properties.put(getTotalItemsKey(), totalItems);
                String key = getCurrencyKey();
                properties.put(key, AppConfig.isoCurrencyCode);
                if (Customer.getCurrentUser() != null) {
                    key = getEmailKey();
                    String value = Customer.getCurrentUser().email;
                    // A logged-in user with a null email makes this check throw; the catch then
                    // drops the whole checkout event, not just the email.
                    Intrinsics.checkNotNullExpressionValue(value, "User.getCurrentUser().email");
                    properties.put(key, value);
                }

                CleverTapAPI.getDefaultInstance(mContext).pushEvent(getCheckoutEvent(), (Map<String, Object>) properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only name gets a null check, and the message passed is "getName". Context and eventName
         * go unchecked.
         */
        public final void trackSearchOrCategory(Context context, String eventName, String name) {
            Intrinsics.checkNotNullParameter(name, "getName");

            try {
                String key;
                // areEqual handles a null eventName. Only the searched-product and category-viewed
                // names match; any other name, or null, sends nothing at all.
                if (Intrinsics.areEqual(eventName,getSearchedProductEvent())) {
                    // A search sends the term plus the configured currency.
                    Map m= (Map)(new HashMap());
                    key=getTermKey();

                    m.put(key, name);
                    key = this.getCurrencyKey();
                    m.put(key, AppConfig.isoCurrencyCode);
                    // The constant event name is pushed here rather than the argument, and
                    // equality above ensures both hold the same text.
                    CleverTapAPI.getDefaultInstance(context).pushEvent(getSearchedProductEvent(), (Map<String, Object>) m);
                } else if (Intrinsics.areEqual(eventName,getCategoryViewedEvent())) {
                    // A category view sends only the category name, with no currency.
                    Map m = (Map)(new HashMap());
                    key = getCategoryNameKey();

                    m.put(key, name);
                    CleverTapAPI.getDefaultInstance(context).pushEvent(getCategoryViewedEvent(), (Map<String, Object>) m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stock-related product event under a caller-chosen name, with availability and handle in
         * place of the quantity, image and type sent by trackProductEvent.
         */
        public final void trackProductStock(Context mContext, String eventName, Product product) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(product, "product");

            try {
                Map m = (Map)(new HashMap());
                String key = this.getTitleKey();

                m.put(key, product.name);
                key = this.getIdKey();

                // The product id goes under the plain ID key, which shares its text with the
                // customer id key.
                m.put(key, product.productID);
                key = this.getVendorKey();

                m.put(key, product.vendor);
                key = this.getPriceKey();

                m.put(key, product.sellingPrice);
                key = this.getAvailableKey();

                // Available holds product.availableQuantity unconverted.
                m.put(key, product.availableQuantity);
                key = this.getHandleKey();

                m.put(key, product.handle);
                key = this.getCurrencyKey();

                m.put(key, AppConfig.isoCurrencyCode);
                CleverTapAPI.getDefaultInstance(mContext).pushEvent(eventName, (Map<String, Object>) m);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Summary event under a caller-chosen name; prices and ids use the Product-prefixed keys
         * and the platform is always "Android".
         */
        public final void trackProductSummary(Context mContext, String eventName, Product product) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(product, "product");

            try {
                Map m= (Map)(new HashMap());
                String key = this.getProductNameKey();
                m.put(key,product.name);
                // The Product Category key is filled with product.handle; no category field is
                // read.
                key = this.getProductCategoryKey();
                m.put(key,product.handle);
                key = this.getVendorKey();
                m.put(key,product.vendor);
                key = this.getProductIdKey();
                m.put(key,product.productID);
                key = this.getProductPriceKey();
                m.put(key,product.sellingPrice);
                key = this.getPlatformKey();
                m.put(key,"Android");
                CleverTapAPI.getDefaultInstance(mContext).pushEvent(eventName, (Map<String, Object>) m);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Private, so outside code can only create a Tracker through the public marker overload
         * below.
         */
        private Tracker() {
        }

        /**
         * Each Tracker getter from here down forwards to the outer class's static getter of the
         * same name, so the key strings are defined only in AnalyticsKeys.
         */
        public final String getCountryKey() {
            return AnalyticsKeys.getCountryKey();
        }

        public final String getCurrencyKey() {
            return AnalyticsKeys.getCurrencyKey();
        }

        public final String getDeviceIdKey() {
            return AnalyticsKeys.getDeviceIdKey();
        }

        public final String getEmailKey() {
            return AnalyticsKeys.getEmailKey();
        }

        public final String getFirstNameKey() {
            return AnalyticsKeys.getFirstNameKey();
        }

        public final String getHandleKey() {
            return AnalyticsKeys.getHandleKey();
        }

        public final String getIdKey() {
            return AnalyticsKeys.getIdKey();
        }

        public final String getIdentityKey() {
            return AnalyticsKeys.getIdentityKey();
        }

        public final String getImageKey() {
            return AnalyticsKeys.getImageKey();
        }

        public final String getTermKey() {
            return AnalyticsKeys.getTermKey();
        }

        public final String getLanguageKey() {
            return AnalyticsKeys.getLanguageKey();
        }

        public final String getLastNameKey() {
            return AnalyticsKeys.getLastNameKey();
        }

        public final String getEmailMsgKey() {
            return AnalyticsKeys.getEmailMsgKey();
        }

        public final String getPushMsgKey() {
            return AnalyticsKeys.getPushMsgKey();
        }

        public final String getSmsMsgKey() {
            return AnalyticsKeys.getSmsMsgKey();
        }

        public final String getPhoneKey() {
            return AnalyticsKeys.getPhoneKey();
        }

        public final String getPlatformKey() {
            return AnalyticsKeys.getPlatformKey();
        }

        public final String getPriceKey() {
            return AnalyticsKeys.getPriceKey();
        }

        public final String getProductCategoryKey() {
            return AnalyticsKeys.getProductCategoryKey();
        }

        public final String getProductIdKey() {
            return AnalyticsKeys.getProductIdKey();
        }

        public final String getProductNameKey() {
            return AnalyticsKeys.getProductNameKey();
        }

        public final String getProductPriceKey() {
            return AnalyticsKeys.getProductPriceKey();
        }

        public final String getProductTypeKey() {
            return AnalyticsKeys.getProductTypeKey();
        }

        public final String getProductUnderscoreIdKey() {
            return AnalyticsKeys.getProductUnderscoreIdKey();
        }

        public final String getQuantityKey() {
            return AnalyticsKeys.getQuantityKey();
        }

        public final String getAvailableKey() {
            return AnalyticsKeys.getAvailableKey();
        }

        public final String getTagsKey() {
            return AnalyticsKeys.getTagsKey();
        }

        public final String getTitleKey() {
            return AnalyticsKeys.getTitleKey();
        }

        public final String getTotalItemsKey() {
            return AnalyticsKeys.getTotalItemsKey();
        }

        public final String getCustomerIdKey() {
            return AnalyticsKeys.getCustomerIdKey();
        }

        public final String getNameKey() {
            return AnalyticsKeys.getNameKey();
        }

        public final String getVendorKey() {
            return AnalyticsKeys.getVendorKey();
        }

        public final String getAddedToCartEvent() {
            return AnalyticsKeys.getAddedToCartEvent();
        }

        public final String getAddedToWishlistEvent() {
            return AnalyticsKeys.getAddedToWishlistEvent();
        }

        public final String getCategoryViewedEvent() {
            return AnalyticsKeys.getCategoryViewedEvent();
        }

        public final String getCheckoutEvent() {
            return AnalyticsKeys.getCheckoutEvent();
        }

        public final String getCustomerLoggedOutEvent() {
            return AnalyticsKeys.getCustomerLoggedOutEvent();
        }

        public final String getCustomerLoggedInEvent() {
            return AnalyticsKeys.getCustomerLoggedInEvent();
        }

        public final String getPageBrowsedEvent() {
            return AnalyticsKeys.getPageBrowsedEvent();
        }

        public final String getProductViewedEvent() {
            return AnalyticsKeys.getProductViewedEvent();
        }

        public final String getRemovedFromCartEvent() {
            return AnalyticsKeys.getRemovedFromCartEvent();
        }

        public final String getRemovedFromWishlistEvent() {
            return AnalyticsKeys.getRemovedFromWishlistEvent();
        }

        public final String getSearchedProductEvent() {
            return AnalyticsKeys.getSearchedProductEvent();
        }

        public final String getCustomerRegisteredEvent() {
            return AnalyticsKeys.getCustomerRegisteredEvent();
        }

        public final String getAcceptsMarketingKey() {
            return AnalyticsKeys.getAcceptsMarketingKey();
        }

        public final String getCategoryNameKey() {
            return AnalyticsKeys.getCategoryNameKey();
        }

        public final String getChargedIdKey() {
            return AnalyticsKeys.getChargedIdKey();
        }

        public final String getCityKey() {
            return AnalyticsKeys.getCityKey();
        }

        /**
         * The marker argument is ignored; the outer class passes null when it builds the shared
         * tracker.
         */
        public Tracker(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * These constants come after Tracker in the source, but since they are constant strings, their
     * values are fixed before any other static initialization runs.
     */
    private static final String productViewedEvent = "Product Viewed";

    private static final String removedFromCartEvent = "Removed from Cart";

    private static final String removedFromWishlistEvent = "Removed From Wishlist";

    private static final String searchedProductEvent = "Searched Product";

    /**
     * Completes the MSG- trio with emailMsgKey and pushMsgKey; trackLogin and updateUserProfile
     * both set it to true.
     */
    private static final String smsMsgKey = "MSG-sms";

    private static final String termKey = "Term";

    private static final String titleKey = "Title";

    /**
     * Written with no space, unlike most multi-word keys here; trackOrder and trackCheckout both
     * send the item count under it.
     */
    private static final String totalItemsKey = "TotalItems";

    private static final String vendorKey = "Vendor";
    /**
     * Shared instance callers use, e.g. AnalyticsKeys.tracker.trackCheckout(ctx, 3). It is built
     * before the static block assigns the blank-final keys, which is harmless because the
     * constructor reads no keys.
     */
    public static final AnalyticsKeys.Tracker tracker = new AnalyticsKeys.Tracker((DefaultConstructorMarker) null);

    static {
        // Assigns each blank-final key exactly once, as Java requires for static finals without
        // initializers. It runs last in class initialization, before any getter can return to
        // outside code.
        languageKey = "Language";
        lastNameKey = "Last Name";
        pushMsgKey = "MSG-push";
        phoneKey = "Phone Number";
        platformKey = "Platform";
        priceKey = "Price";
        productCategoryKey = "Product Category";
        productIdKey = "ProductId";
        productNameKey = "Product Name";
        productPriceKey = "Product Price";
        productTypeKey = "ProductType";
        productUnderscoreIdKey = "Product_Id";
        quantityKey = "Quantity";
        nameKey = "Name";
        handleKey = "Handle";
        identityKey = "Identity";
    }
}
