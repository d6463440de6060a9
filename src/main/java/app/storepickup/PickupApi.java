/*
 * Runs the app's store-pickup and local-delivery requests against the store's backend and turns
 * each JSON reply into PickupData, DaySlots, StoreLocation, DeliverySchedule or Product objects
 * for a JsonCallback. The checkout path is a chain of callbacks. syncCart saves the chosen options
 * in the static settings field, clears the cart and calls addItemsToCart. That method adds each
 * product through cart/add.js and, once its counter returns to zero, calls sendCheckoutUpdate,
 * which posts a checkouts/update body to ratesUrl and then calls generateZapietId. The last step
 * hands the caller either the generated id or the cart token. The static fields settings, headers,
 * timezone and dateFormat are shared by all these calls. Most failures are absorbed: the caller
 * gets onSuccess with an empty string or the cart token, or onError("generic").
 */
package app.storepickup;

import android.content.Context;

import app.model.AppConfig;
import app.model.DeliverySchedule;
import app.model.FeatureConfig;
import app.model.Product;
import app.model.ProductReview;

import com.google.android.gms.maps.model.LatLng;
import com.jayleighs.R;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart2.CartHelper;
import com.qualaro.robin.kotlin.strings.CartPageStrings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares one settings value. sendCheckoutUpdate reads
 * deliveryType and the selected store, date and time from settings, so syncCart must have stored
 * options before that step runs.
 */
public class PickupApi {
    /**
     * Shared "yyyy-MM-dd" formatter. The calendar fetch uses it to write blackout dates, and the
     * location and local-delivery fetches use it to parse the minDate text from the server.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Written outside this class. fetchStorePickupCalendar copies its current value into the
     * locationId field of every DaySlots it builds.
     */
    public static String timezone;
    /**
     * Built once in the static block and sent with every cart/add.js request. It stays null if the
     * literal below fails to parse.
     */
    static JSONObject headers = null;
    /**
     * Assigned by syncCart and then read by sendCheckoutUpdate and by both of its response
     * callbacks to choose the checkout method and its date, time and location.
     */
    static ZapietDeliveryOptions settings=null;
    /** Zapiet's rates service, which the cart sync tells of the cart (-Dzapiet.rates.url points it elsewhere). */
    public static String ratesUrl = System.getProperty("zapiet.rates.url", "https://rates.storepickup.io");

    static {
        new DeliverySchedule();
        try {
            // org.json accepts single-quoted keys and values, so this literal parses into an
            // object with one User-Agent entry.
            headers = new JSONObject("{'User-Agent': 'Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36'}");
        } catch (JSONException e) {
            // On failure the exception is only printed and headers keeps its null value.
            e.printStackTrace();
        }
    }

    /**
     * Sends one add request per product without waiting for earlier replies, counting outstanding
     * requests in added[0]. Each reply's "items" array is appended to lineItems. When the counter
     * reaches zero, the token from that reply and all collected line items go to
     * sendCheckoutUpdate. An empty list sends no request, so callback is never called.
     */
    private static void addItemsToCart(List<Product> items, JsonCallback<String> callback) {
        try{

            // Template for one add call. For example, variant id 123 with quantity 2 becomes
            // STORE_URL + "/cart/add.js?id=123&quantity=2".
            final String url = AppConfig.STORE_URL + "/cart/add.js?id=%s&quantity=%d";
            // A one-element array lets the anonymous callbacks change the counter, because a local
            // captured by an inner class must be effectively final.
            final int[] added = {0};
            // Shared by all reply callbacks. Line items end up in reply order, not in the order of
            // the items list.
            final JSONArray lineItems = new JSONArray();
            Iterator<Product> iterator = items.iterator();
            while (iterator.hasNext()) {
                Product product = iterator.next();
                // The variant id comes from the product's option string, and its quantity fills
                // the %d slot.
                String requestString = String.format(url, AppUtils.getVariantId(product.optionString), product.quantity);
                if (requestString.contains("http://")) requestString = requestString.replace("http://", "https://");
                // Counted before the request is sent, so a reply arriving later always finds its
                // own request already included.
                added[0]++;
                JsonCallback<String> finalCallback = callback;
                StoreApi.fetchJsonWithBody(requestString, headers, new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // A reply without "items" adds nothing but still counts down toward
                            // completion.
                            if (data.has("items")) {
                                JSONArray lineItem = data.getJSONArray("items");
                                for (int i = 0; i < lineItem.length(); i++) {
                                    lineItems.put(lineItem.get(i));
                                }
                            }
                            // Only the reply that brings the count to zero continues the flow. Its
                            // "token" field becomes the cart token for the checkout update.
                            added[0]--;
                            if (added[0] == 0) {
                                // Finished updating cart
                                sendCheckoutUpdate(data.getString("token"), lineItems, finalCallback);
                            }
                        }catch (Exception e){
                            // Any failure here, such as a missing "token" or a bad items entry,
                            // ends the flow by reporting an empty string instead of sending the
                            // checkout update.
                            e.printStackTrace();
                            finalCallback.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed add reports an empty string at once and does not decrement the
                        // counter. The counter then cannot reach zero for this batch, so
                        // sendCheckoutUpdate is not reached.
                        finalCallback.onSuccess("");
                    }
                });
            }
        }catch (Exception e){
           e.printStackTrace();
           // Covers failures while building or dispatching requests, for example from getVariantId
           // or String.format, by reporting an empty string.
           callback.onSuccess("");
        }
    }

    /**
     * Builds a body shaped like a checkouts/update webhook from the cart token and line items. It
     * posts the body with the shop-domain and topic headers to ratesUrl + "/v1/checkouts" and then
     * asks generateZapietId for an id, whether or not the post succeeded. Any exception before the
     * post ends the chain by handing back the cart token.
     */
    static void sendCheckoutUpdate(String cartToken, JSONArray lineItems, JsonCallback callback) {
        try {
            // This local object hides the static User-Agent headers. The post carries only the
            // JSON content type and the shop and topic headers set here.
            JSONObject headers = new JSONObject();
            headers.put("Content-Type", "application/json");
            headers.put("X-Shopify-Shop-Domain", AppConfig.SHOPIFY_DOMAIN);
            headers.put("X-Shopify-Topic", "checkouts/update");

            // One property object, named _ZapietId, whose value is the cart token.
            String props = "[{\"name\":\"_ZapietId\", \"value\":\"" + cartToken + "\"}]";

            // The string replace swaps every empty "properties":[] in the compact line-item JSON
            // for the props array. For token abc, {"id":1,"properties":[]} becomes
            // {"id":1,"properties":[{"name":"_ZapietId","value":"abc"}]}. Items that already have
            // properties keep them. The default note attribute names the shipping method.
            String body = String.format("{\"cart_token\":\"%s\",\"line_items\":%s,\"note_attributes\":[{\"name\":\"Checkout-Method\",\"value\":\"shipping\"}]}",
                    cartToken, lineItems.toString()).replace("\"properties\":[]", "\"properties\":" + props);

            // Parsing the assembled text turns it back into an object so that fields can be
            // replaced. Malformed text, for example a token that contains a quote, throws and is
            // caught below.
            JSONObject body_json = new JSONObject(body);
            // Delivery types: 0 shipping, 1 local delivery, 2 store pickup
            if (settings.deliveryType == 2) {
                // For store pickup the whole note_attributes array is replaced with the pickup
                // method and the selected store's id. Other types keep the shipping attribute
                // built above.
                String p = "[{\"name\":\"Checkout-Method\",\"value\":\"pickup\"},{\"name\":\"Pickup-Location-Id\",\"value\":\"" + settings.getSelectedStore().getId() + "\"}]";
                body_json.put("note_attributes", new JSONArray(p));
            }
            // The pattern writes a literal 'Z' after the milliseconds of the current time.
            SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            body_json.put("updated_at", df.format(new Date()));
            // The request result is not used: both branches go on to generateZapietId with the
            // same arguments.
            StoreApi.postWithStatus(ratesUrl + "/v1/checkouts", headers, body_json, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Chooses the method text by type. Type 2 sends the pickup date as yyyy/MM/dd,
                    // the time and the store id. Type 0 sends blanks with "shipping". Type 1 sends
                    // the date, time and the storeList location id with "delivery". Any other type
                    // calls nothing, so callback gets no result.
                    if (settings.deliveryType == 2)
                        generateZapietId(formatDate(settings.selectedDate), settings.selectedTime, "pickup", settings.getSelectedStore().getId(), callback, cartToken);
                    else if (settings.deliveryType == 0 )generateZapietId("","","shipping","", callback, cartToken);

                    else if (settings.deliveryType == 1) {
                        generateZapietId(formatDate(settings.selectedDate), settings.selectedTime, "delivery", settings.storeList.locationId, callback, cartToken);
                    }
                }

                @Override
                public void onError(String err) {
                    // Mirrors the success branch, so a failed rates post still leads to an id
                    // request.
                    if (settings.deliveryType == 2)
                        generateZapietId(formatDate(settings.selectedDate), settings.selectedTime, "pickup", settings.getSelectedStore().getId(), callback, cartToken);
                    else if (settings.deliveryType == 0 )generateZapietId("","","shipping","", callback, cartToken);
                    else if (settings.deliveryType == 1)
                        generateZapietId(formatDate(settings.selectedDate), settings.selectedTime, "delivery", settings.storeList.locationId, callback, cartToken);
                }
            });

        } catch (Exception x) {
            x.printStackTrace();
            // Reached if settings or its selections are missing, or if the body fails to build.
            // The cart token is the fallback result.
            callback.onSuccess(cartToken);
        }
    }

    /**
     * Maps 0 to "shipping", 1 to "delivery" and every other value to "pickup". For example, 2 and
     * 7 both give "pickup".
     */
    static String methodNameFor(int deliveryType) {
        if(deliveryType==0)
            return  "shipping";
        else if(deliveryType==1)
            return "delivery";
        return "pickup";
    }
    /**
     * Returns true if any opening-hour entry whose day equals weekday exactly, including case, is
     * marked closed. It returns false if no entry matches or none of the matches is closed.
     * openingHours must not be null.
     */
    static boolean isClosed(StoreLocation loc, String weekday) {
        for (OpeningHour oh : loc.openingHours) {
            if (oh.day.equals(weekday)) {
                if (oh.closed) return true;
            }
        }
        return false;
    }

    /**
     * One weekday entry as parsed from a location's opening_hours. The constructor stores the day
     * and the closed flag, and the time text it receives is not kept.
     */
    private static class OpeningHour {
        String day;
        Boolean closed=false;
        private OpeningHour(String day, String time, Boolean closed) {
            this.day = day;
            this.closed = closed;
        }
    }
    /**
     * A pickup location as parsed by fetchStorePickupLocations. Text fields start as an empty
     * string, except postalCode, which stays null until set.
     */
    public static class StoreLocation {
        String postalCode;
        List<OpeningHour> openingHours = new ArrayList<>();
        String companyName = "";
        String addressLine1 = "";
        String addressLine2 = "";
        String city = "";
        String country = "";

        public void setTimezone(String timezone) {
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        String state = "";
        String id = "";


        public StoreLocation() {
        }

        /**
         * Recreates the list if it was set to null, so the add cannot fail on a missing list.
         */
        public void addOpeningHour(OpeningHour hours) {
            if (openingHours == null) openingHours = new ArrayList<>();
            openingHours.add(hours);
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public String getCity() {
            return city;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCountry() {
            return country;
        }

        public String getId() {
            return id;
        }

        public void setAddressLine1(String text) {
            this.addressLine1 = text;
        }

        public void setAddressLine2(String text) {
            this.addressLine2 = text;
        }

        public void setCity(String text) {
            this.city = text;
        }

        public void setCompanyName(String text) {
            this.companyName = text;
        }

        public void setCountry(String text) {
            this.country = text;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }
    }

    // Time slots offered on one day
    public static class DaySlots {
        /**
         * Weekday name as given by the server, for example "monday" in the local-delivery fetches.
         */
        String day;
        List<String> slots = new ArrayList<>();
        /**
         * Holds the delivery location id in the local-delivery fetches, but the static timezone
         * text in fetchStorePickupCalendar.
         */
        String locationId = "";

        public String getLocationId() {
            return locationId;
        }

        public String getDay() {
            return day;
        }

        public  List<String> getSlots() {
            return slots;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list show up
         * here.
         */
        public void setSlots(List<String> slots) {
            this.slots = slots;
        }
    }

    /**
     * Result holder whose filled fields depend on the fetch. Locations and minDate come from
     * fetchStorePickupLocations. Days and blackouts come from fetchStorePickupCalendar.
     * locationId, days, minDateSlots, blackouts and minDate come from the local-delivery fetches.
     */
    public static class PickupData {
        public List<StoreLocation> locations = new ArrayList<>();
        public String locationId;
        public Date minDate;
        public DaySlots minDateSlots ;
        public List<DaySlots> days = new ArrayList<>();
        public List<String> blackouts = new ArrayList<>();
    }


    /**
     * Formats a date as yyyy/MM/dd for the generateZapietId query and returns an empty string when
     * no date was selected.
     */
    private static String formatDate(Date e){
        if(e!=null){
            SimpleDateFormat f= new SimpleDateFormat("yyyy/MM/dd");
            return f.format(e);
        }
        return "";
    }

    /**
     * Returns the later of the given yyyy/MM/dd date and today, compared by calendar day. For
     * example, yesterday's text gives today's text, while today's or a future date comes back as
     * the original input string.
     */
    static String clampMinDate(String zapietDate) {
        // Pick greater of minDate and today. Date format "yyyy/MM/dd"
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Formatting today and parsing it back drops the time of day, so the comparison is by day
        // only.
        final String currentDate = sdf.format(c.getTime());

        Date MinDate = null;
        Date CurrentDate = null;
        try {
            MinDate = sdf.parse(zapietDate);
            CurrentDate = sdf.parse(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(MinDate.compareTo(CurrentDate) < 0)
            return currentDate;
        else if(MinDate.compareTo(CurrentDate) == 0)
            return zapietDate;
        else
            return zapietDate;
    }

    /**
     * Sends a GET request with the shop domain, app id and store id to the fetchcalendar endpoint.
     * A "failure" status is passed on through onError with the server's message. Otherwise one
     * DaySlots is built per calendar.daysOfWeek entry and the disabled dates are turned into
     * yyyy-MM-dd blackout text. A parse error partway through still returns whatever was filled so
     * far.
     */
    public static void fetchStorePickupCalendar(Context context,String storeId, final JsonCallback<PickupData> callback) {
        String uri = AppConfig.BASE_API_URL +"/zapiet/store_pickup/fetchcalendar?domain="+AppConfig.SHOPIFY_DOMAIN+"&appid="+AppConfig.APP_ID+"&store_id="+storeId;
        StoreApi.fetchJson(uri, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                PickupData options = new PickupData();
                try {
                    if(data.getString("status").equals("failure")){
                        callback.onError(data.getString("message"));
                        return;
                    }
                    JSONObject calendar = data.getJSONObject("calendar");
                    JSONArray daysOfWeek= calendar.getJSONArray("daysOfWeek");
                    for(int i=0;i < daysOfWeek.length();i++){
                        List<String> slots = new ArrayList<>();
                        // With the feature flag on, each day's list starts with a placeholder
                        // prompt, either the translated string or the hint_time resource. Index 0
                        // is then not a real slot.
                        if(FeatureConfig.instorePickupLocalDeliveryEnabled)
                            slots.add(Translation.valueOrDefault(CartPageStrings.INSTANCE.getZapietPlaceholderTime(),context.getResources().getString(R.string.hint_time)));

                        DaySlots daySlot = new DaySlots();
                        daySlot.setDay(daysOfWeek.getJSONObject(i).getString("day"));
                        JSONArray slotArray = daysOfWeek.getJSONObject(i).getJSONArray("timeInterval");
                        for(int j = 0; j < slotArray.length();j++){
                            // Each timeInterval entry is kept as its text form, without any
                            // reformatting.
                            slots.add(String.valueOf(slotArray.get(j)));
                        }
                        // Copies the static timezone into locationId. The server's calendar reply
                        // supplies no location id here.
                        daySlot .setLocationId(timezone);
                        daySlot.setSlots(slots);
                        options.days.add(daySlot);
                    }

                    JSONArray disabled = calendar.getJSONArray("disabled");

                    for(int i=0;i < disabled.length();i++) {
                        try {
                            // Each disabled entry is a three-number array. String.valueOf gives
                            // compact text such as "[y,m,d]" with no spaces, so after the brackets
                            // are stripped the comma split gives parts that parseInt accepts
                            // directly.
                            String calDate = String.valueOf(disabled.get(i));
                            calDate = calDate.replace("[", "");
                            calDate = calDate.replace("]", "");
                            String[] splitDate = calDate.split(",");
                            // Entries that do not split into exactly three parts are skipped. A
                            // part that fails to parse drops only that entry, because of the inner
                            // catch.
                            if (splitDate.length == 3) {
                                int day = Integer.parseInt(splitDate[2]);
                                int month = Integer.parseInt(splitDate[1]);
                                int year = Integer.parseInt(splitDate[0]);
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, year);
                                // The second number goes straight into Calendar.MONTH. The time of
                                // day comes from the current time, but only the date part is
                                // formatted.
                                cal.set(Calendar.MONTH, month);
                                cal.set(Calendar.DAY_OF_MONTH, day);
                                Date disabledDate = cal.getTime();
                                // Stored as yyyy-MM-dd text through the shared formatter.
                                options.blackouts.add(dateFormat.format(disabledDate));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called on both the normal and the exception path, so the caller always gets the
                // possibly partial options once the reply has arrived.
                callback.onSuccess(options);
            }

            @Override
            public void onError(String error) {
                // The transport's error text is replaced with "generic".
                callback.onError("generic");
            }
        });
    }


    /**
     * Posts an empty JSON body to fetch_calendar with delivery_type=local_delivery. Each key
     * present in the reply is copied into a new DeliverySchedule, and missing keys leave that
     * object's defaults. minDate is clamped so it is never earlier than today.
     */
    public static void fetchLocalDeliveryDates(JsonCallback<DeliverySchedule> callback, String storeId) {
        try {
            String uri = AppConfig.BASE_API_URL+"/fetch_calendar?appid="+AppConfig.APP_ID+"&delivery_type=local_delivery&store_id="+storeId;
            JSONObject jsonObject = new JSONObject();
            StoreApi.postJson(uri,jsonObject, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    DeliverySchedule deliverySchedule = new DeliverySchedule();
                    try {
                        // Each array element is read with getString, so the dates and days lists
                        // hold text as sent by the server.
                        if(data.has("dates")) {
                            JSONArray datesArray = data.getJSONArray("dates");
                            ArrayList<String> dates = new ArrayList<>();
                            for (int i = 0; i < datesArray.length(); i++) {
                                dates.add(datesArray.getString(i));
                            }
                            deliverySchedule.setDates(dates);
                        }
                        if(data.has("days")) {
                            JSONArray daysArray = data.getJSONArray("days");
                            ArrayList<String> days = new ArrayList<>();
                            for (int i = 0; i < daysArray.length(); i++) {
                                days.add(daysArray.getString(i));
                            }
                            deliverySchedule.setDays(days);
                        }
                        if(data.has("type")) {
                            deliverySchedule.setType(data.optString("type"));
                        }
                        if(data.has("status")) {
                            deliverySchedule.setStatus(data.optString("status"));
                        }
                        if(data.has("minDate")) {
                            // For example, a minDate two days in the past is stored as today's
                            // yyyy/MM/dd text.
                            deliverySchedule.setMinDate(clampMinDate(data.optString("minDate")));
                        }
                        if(data.has("maxDate")) {
                            deliverySchedule.setMaxDate(data.optString("maxDate"));
                        }
                        if(data.has("timezone")) {
                            deliverySchedule.setTimezone(data.optString("timezone"));
                        }
                        if(data.has("interval")) {
                            deliverySchedule.setInterval(data.optInt("interval"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Delivered even if one of the copies above threw, in which case the later
                    // keys are left unset.
                    callback.onSuccess(deliverySchedule);
                }

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }
            });
        } catch (Exception e) {
            // A failure before the request is sent is only printed, and callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET request for one page of a product's reviews and returns a Product that carries
     * only rating data and the parsed reviews.
     */
    public static void fetchReviews(JsonCallback<Product> callback, String productId, int page) {
        try {
            String uri = AppConfig.BASE_API_URL+"/v1/reviews?appid="+AppConfig.APP_ID+"&productid="+productId+"&page="+page;
            StoreApi.fetchJson(uri, new JsonCallback<JSONObject>() {

                // The Product is a field of this callback, so each fetchReviews call fills its own
                // object.
                Product product = new Product();
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // Resetting first means that a reply without a usable "rating" or
                        // "reviews" still yields a product with zero counts and an empty review
                        // list.
                        product.setAverageRating(0f);
                        product.setRatingCount(0);
                        product.setReviewCount(0);
                        product.setReviews(new ArrayList<ProductReview>());
                        // The rating is read as text and parsed. For example, "4.5" becomes 4.5f,
                        // and non-numeric text throws and leaves the zeroed values.
                        product.setAverageRating(Float.parseFloat(data.getString("rating")));
                        List<ProductReview> reviews = new ArrayList<>();
                        JSONArray reviewArray = data.getJSONArray("reviews");
                        for(int j = 0;j< reviewArray.length();j++) {
                            // Each review has its own try, so one malformed review is skipped
                            // while the others are kept.
                            try {
                                ProductReview review = new ProductReview();
                                JSONObject item = reviewArray.getJSONObject(j);
                                // Images are optional. Each entry's text form becomes one
                                // ReviewImage.
                                if (item.has("img")) {
                                    JSONArray images = item.getJSONArray("img");
                                    ArrayList<ProductReview.ReviewImage> reviewImages = new ArrayList<>();
                                    for (int i = 0; i < images.length(); i++) {
                                        String imgUrl = images.get(i).toString();
                                        ProductReview.ReviewImage img = new ProductReview.ReviewImage(imgUrl);
                                        reviewImages.add(img);
                                    }
                                    review.setExtraImages(reviewImages);
                                }
                                review.setCustomerName(item.getString("customer_name"));
                                review.setReviewContent(item.getString("content"));
                                review.setTimestamp(item.getString("date"));
                                review.setRating((float) item.getDouble("rating"));
                                reviews.add(review);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        product.setReviews(reviews);
                        // Uses the server's total when present, parsed from its text. Otherwise it
                        // counts the reviews parsed from this page, so a page with three good
                        // reviews and no review_count gives 3.
                        if(data.has("review_count")){
                            product.setReviewCount(Integer.parseInt(data.getString("review_count")));
                        }else {
                            product.setReviewCount(reviews.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(product);
                }

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchLocalDeliveryDates, but with delivery_type=store_pickup. The reply keys
     * are copied into a DeliverySchedule, minDate is clamped to today, and network errors become
     * "generic".
     */
    public static void fetchStorePickupDates(final JsonCallback<DeliverySchedule> callback, String storeId) {
        try {
            PickupData options = new PickupData();
            JSONObject jsonObject = new JSONObject();
            String uri = AppConfig.BASE_API_URL+"/fetch_calendar?appid="+AppConfig.APP_ID+"&delivery_type=store_pickup&store_id="+storeId;
            StoreApi.postJson(uri,jsonObject, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    DeliverySchedule deliverySchedule = new DeliverySchedule();
                    try {
                        if(data.has("dates")) {
                            JSONArray datesArray = data.getJSONArray("dates");
                            ArrayList<String> dates = new ArrayList<>();
                            for (int i = 0; i < datesArray.length(); i++) {
                                dates.add(datesArray.getString(i));
                            }
                            deliverySchedule.setDates(dates);
                        }
                        if(data.has("days")) {
                            JSONArray daysArray = data.getJSONArray("days");
                            ArrayList<String> days = new ArrayList<>();
                            for (int i = 0; i < daysArray.length(); i++) {
                                days.add(daysArray.getString(i));
                            }
                            deliverySchedule.setDays(days);
                        }
                        if(data.has("type")) {
                            deliverySchedule.setType(data.optString("type"));
                        }
                        if(data.has("status")) {
                            deliverySchedule.setStatus(data.optString("status"));
                        }
                        if(data.has("minDate")) {
                            // Clamped the same way as in the local-delivery call, so a past
                            // minDate becomes today.
                            deliverySchedule.setMinDate(clampMinDate(data.optString("minDate")));
                        }
                        if(data.has("maxDate")) {
                            deliverySchedule.setMaxDate(data.optString("maxDate"));
                        }
                        if(data.has("timezone")) {
                            deliverySchedule.setTimezone(data.optString("timezone"));
                        }
                        if(data.has("interval")) {
                            deliverySchedule.setInterval(data.optInt("interval"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(deliverySchedule);
                }

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the app id, the store_pickup method and the cart products (when given) to
     * delivery_options, with version v2 and the requested page in the query. The reply's locations
     * become StoreLocation objects with their opening hours, and minDate is read from the calendar
     * object.
     */
    public static void fetchStorePickupLocations(final JsonCallback<PickupData> callback, final int page,JSONArray cart_line_items) {
        try {
            PickupData options = new PickupData();
            JSONObject reqBody = new JSONObject();
            reqBody.put("appid", AppConfig.APP_ID);
            reqBody.put("method_name", "store_pickup");
            // A null cart leaves the cart_products key out of the body rather than sending it
            // empty.
            if (cart_line_items != null) reqBody.put("cart_products", cart_line_items);
            String uri = AppConfig.BASE_API_URL + "/delivery_options?appid=" + AppConfig.APP_ID + "&method_name=store_pickup"
            + "&version=v2&page="+page;
            StoreApi.postJson(uri, reqBody, new JsonCallback<JSONObject>() {

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }

                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // Unlike fetchStorePickupCalendar, a failure status is reported as
                        // "generic" and not as the server's message.
                        if(data.getString("status").equals("failure")){
                            callback.onError("generic");
                            return;
                        }
                        JSONArray locations =data.getJSONArray("locations");
                        for(int i=0;i < locations.length();i++){
                            StoreLocation storeLocation = new StoreLocation();
                            // The id, company_name, address lines, city, postal_code and country
                            // keys are all required. A missing one throws and stops parsing of
                            // this and any later locations.
                            storeLocation.setId(locations.getJSONObject(i).getString("id"));
                            storeLocation.setCompanyName(locations.getJSONObject(i).getString("company_name"));
                            storeLocation.setAddressLine1(locations.getJSONObject(i).getString("address_line_1"));
                            storeLocation.setAddressLine2(locations.getJSONObject(i).getString("address_line_2"));
                            storeLocation.setCity(locations.getJSONObject(i).getString("city"));
                            storeLocation.setPostalCode(locations.getJSONObject(i).getString("postal_code"));
                            storeLocation.setCountry(locations.getJSONObject(i).getString("country"));
                            storeLocation.setTimezone(locations.getJSONObject(i).getString("timezone"));
                            // state is preferred over province. If neither key is present, the
                            // field keeps its empty default.
                            if(locations.getJSONObject(i).has("state")){
                                storeLocation.setState(locations.getJSONObject(i).getString("state"));
                            }else if(locations.getJSONObject(i).has("province")){
                                storeLocation.setState(locations.getJSONObject(i).getString("province"));
                            }

                            JSONArray openingHours = locations.getJSONObject(i).getJSONArray("opening_hours");
                            for(int j=0;j < openingHours.length();j++){
                                String day = openingHours.getJSONObject(j).getString("day");
                                String openHours = openingHours.getJSONObject(j).getString("open") + " - " +openingHours.getJSONObject(j).getString("close");
                                Boolean closed = openingHours.getJSONObject(j).getBoolean("closed");
                                // Each opening-hours entry becomes one OpeningHour. The open/close
                                // text built above is passed in, but the constructor does not keep
                                // it.
                                storeLocation.addOpeningHour(new OpeningHour(day,openHours,closed));
                            }
                            // Locations are added as each one is completed, so an exception on a
                            // later entry still leaves the earlier ones in the result.
                            options.locations.add(storeLocation);
                        }
                        // The calendar's minDate is parsed as yyyy-MM-dd. Without a calendar, the
                        // current moment from Joda-Time is used.
                        if(data.has("calendar")) {
                            String minDate = data.getJSONObject("calendar").getString("minDate");
                            options.minDate = dateFormat.parse(minDate);
                        }else{
                            options.minDate=  org.joda.time.DateTime.now().toDate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Delivered on both paths, so a parse error yields the partial options rather
                    // than an error.
                    callback.onSuccess(options);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the coordinates as text, with an empty pincode, to delivery_options with method
     * local_delivery. From the reply it builds one DaySlots per weekday that parses, the
     * minimum-date slots, the blackout list and the parsed minDate. An exception before the
     * request is sent is reported as "generic".
     */
    static void fetchLocalDeliveryByLatLng(Context context, LatLng point, final JsonCallback<PickupData> callback,JSONArray cart_line_items) {
        try {
            PickupData options = new PickupData();
            JSONObject reqBody = new JSONObject();
            reqBody.put("latitude", String.valueOf(point.latitude));
            reqBody.put("longitude", String.valueOf(point.longitude));
            reqBody.put("pincode", "");
            if (cart_line_items != null) reqBody.put("cart_products", cart_line_items);
            String uri = AppConfig.BASE_API_URL + "/delivery_options?appid=" + AppConfig.APP_ID + "&method_name=local_delivery";
            StoreApi.postJson(uri, reqBody, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // The location id is read first and copied into every DaySlots built
                        // below.
                        options.locationId = data.getJSONObject("locations").getString("id");
                        JSONObject localDelivery = data.getJSONObject("locations").getJSONObject("delivery");
                        List<DaySlots> days = new ArrayList<>();
                        // The fixed Sunday-first order keeps the days list in week order. Weekdays
                        // missing from the reply are simply absent.
                        String[] dayOfWeek = new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
                        for (String day : dayOfWeek) {
                            List<String> listSlots = new ArrayList<>();
                            DaySlots daySlot = null;
                            try {
                                // If this weekday is missing, getJSONObject throws before daySlot
                                // is created, so the day is skipped. A failure after creation
                                // still adds the day, with its default empty slot list.
                                JSONObject slots = localDelivery.getJSONObject(day);
                                daySlot = new DaySlots();
                                daySlot.setDay(day);
                                if(FeatureConfig.instorePickupLocalDeliveryEnabled)
                                    listSlots.add(Translation.valueOrDefault(CartPageStrings.INSTANCE.getZapietPlaceholderTime(),context.getResources().getString(R.string.hint_time)));
                                JSONArray slotsArray = slots.getJSONObject("slots").getJSONArray("slots");
                                for (int i = 0; i < slotsArray.length(); i++) {
                                    JSONObject slt = slotsArray.getJSONObject(i);
                                    String lab = "";
                                    try {
                                        // A slot label joins the two times, so "09:00" and "12:00"
                                        // give "09:00 - 12:00". An entry missing either key leaves
                                        // the label empty, and it is dropped below.
                                        lab = slt.getString("from") + " - " + slt.getString("until");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (lab.length() > 0) listSlots.add(lab);
                                }
                                daySlot.setLocationId(options.locationId);
                                daySlot.setSlots(listSlots);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (daySlot != null) days.add(daySlot);
                        }
                        try {
                            DaySlots daySlot = null;
                            List<String> listSlots = new ArrayList<>();
                            // The minimum-date slots use different keys from the weekly slots.
                            // day_of_week is reassigned for each entry, so the last entry's day is
                            // kept. Any failure here leaves minDateSlots null without affecting
                            // the rest.
                            JSONArray slotsArray = data.getJSONObject("calendar").getJSONArray("minDateSlots");
                            daySlot = new DaySlots();
                            if(FeatureConfig.instorePickupLocalDeliveryEnabled)
                                listSlots.add(Translation.valueOrDefault(CartPageStrings.INSTANCE.getZapietPlaceholderTime(),context.getResources().getString(R.string.hint_time)));
                            for (int i = 0; i < slotsArray.length(); i++) {
                                JSONObject slt = slotsArray.getJSONObject(i);
                                daySlot.setDay(slt.getString("day_of_week"));
                                String lab = "";
                                try {
                                    lab = slt.getString("available_from") + " - " + slt.getString("available_until");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (lab.length() > 0) listSlots.add(lab);
                            }
                            daySlot.setLocationId(options.locationId);
                            daySlot.setSlots(listSlots);
                            options.minDateSlots = daySlot;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<String> blackouts = new ArrayList<>();
                        // A reply without "blackouts" throws here, skipping the assignments below.
                        // days then keeps its empty default and minDate stays null, while
                        // locationId is already set.
                        for (int i = 0; i < localDelivery.getJSONArray("blackouts").length(); i++) {
                            blackouts.add(String.valueOf(localDelivery.getJSONArray("blackouts").get(i)));
                        }
                        options.blackouts = blackouts;
                        options.days = days;
                        String minDate = data.getJSONObject("calendar").getString("minDate");
                        // minDate is parsed as yyyy-MM-dd with the shared formatter.
                        options.minDate = dateFormat.parse(minDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called on both paths, so the caller gets whatever was filled even if parsing
                    // failed partway.
                    callback.onSuccess(options);
                }

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building the request fails, for example on a null point. The caller gets
            // "generic" in that case.
            callback.onError("generic");
        }
    }

    /**
     * Same parsing as fetchLocalDeliveryByLatLng, but the lookup is sent by pincode and each
     * weekday is checked with has before it is read.
     */
    static void fetchLocalDeliveryByPincode(Context context,String pincode, final JsonCallback<PickupData> callback, JSONArray cart_products) {
        try {
            PickupData options = new PickupData();
            JSONObject reqBody = new JSONObject();
            // The coordinates are sent blank and the pincode field is filled instead, the reverse
            // of the coordinate-based call.
            reqBody.put("latitude", String.valueOf(""));
            reqBody.put("longitude", String.valueOf(""));
            reqBody.put("pincode", pincode);
            if (cart_products != null) reqBody.put("cart_products", cart_products);
            String uri = AppConfig.BASE_API_URL + "/delivery_options?appid=" + AppConfig.APP_ID + "&method_name=local_delivery";
            StoreApi.postJson(uri, reqBody, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        options.locationId = data.getJSONObject("locations").getString("id");
                        JSONObject localDelivery = data.getJSONObject("locations").getJSONObject("delivery");
                        List<DaySlots> days = new ArrayList<>();
                        String[] dayOfWeek = new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
                        for (String day : dayOfWeek) {
                            List<String> listSlots = new ArrayList<>();
                            DaySlots daySlot = null;
                            // Weekdays absent from the reply are skipped through the else branch
                            // and never reach the days list.
                            if(localDelivery.has(day)) {
                                try {
                                    JSONObject slots = localDelivery.getJSONObject(day);
                                    daySlot = new DaySlots();
                                    daySlot.setDay(day);
                                    if(FeatureConfig.instorePickupLocalDeliveryEnabled)
                                        listSlots.add(Translation.valueOrDefault(CartPageStrings.INSTANCE.getZapietPlaceholderTime(), context.getResources().getString(R.string.hint_time)));
                                    JSONArray slotsArray = slots.getJSONObject("slots").getJSONArray("slots");
                                    for (int i = 0; i < slotsArray.length(); i++) {
                                        JSONObject slt = slotsArray.getJSONObject(i);
                                        String lab = "";
                                        try {
                                            lab = slt.getString("from") + " - " + slt.getString("until");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Labels that came out empty, because an entry lacked
                                        // "from" or "until", are not added.
                                        if (lab.length() > 0) listSlots.add(lab);
                                    }
                                    daySlot.setLocationId(options.locationId);
                                    daySlot.setSlots(listSlots);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                days.add(daySlot);
                            }else{
                                continue;
                            }
                        }
                        try {
                            DaySlots daySlot = null;
                            List<String> listSlots = new ArrayList<>();
                            // Built the same way as in the coordinate-based call. Failures leave
                            // minDateSlots null, and the last entry's day_of_week is the one kept.
                            JSONArray slotsArray = data.getJSONObject("calendar").getJSONArray("minDateSlots");
                            daySlot = new DaySlots();
                            if(FeatureConfig.instorePickupLocalDeliveryEnabled)
                                listSlots.add(Translation.valueOrDefault(CartPageStrings.INSTANCE.getZapietPlaceholderTime(), context.getResources().getString(R.string.hint_time)));
                            for (int i = 0; i < slotsArray.length(); i++) {
                                JSONObject slt = slotsArray.getJSONObject(i);
                                daySlot.setDay(slt.getString("day_of_week"));
                                String lab = "";
                                try {
                                    lab = slt.getString("available_from") + " - " + slt.getString("available_until");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (lab.length() > 0) listSlots.add(lab);
                            }
                            daySlot.setLocationId(options.locationId);
                            daySlot.setSlots(listSlots);
                            options.minDateSlots = daySlot;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<String> blackouts = new ArrayList<>();
                        // Blackout entries are stored as their text form. A missing array stops
                        // the remaining assignments, as in the coordinate-based call.
                        for (int i = 0; i < localDelivery.getJSONArray("blackouts").length(); i++) {
                            blackouts.add(String.valueOf(localDelivery.getJSONArray("blackouts").get(i)));
                        }
                        options.blackouts = blackouts;
                        options.days = days;
                        String minDate = data.getJSONObject("calendar").getString("minDate");
                        options.minDate = dateFormat.parse(minDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(options);
                }

                @Override
                public void onError(String error) {
                    callback.onError("generic");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("generic");
        }
    }

    /**
     * Builds the generateZapietId GET URL from the date, time, method and location id and signs it
     * with a hash of the full URL in the Authorization header. A "success" status passes the
     * returned zapietId to callback, while any other status, a parse error or a network error
     * passes the cart token instead. A reply with no "status" key calls nothing.
     */
    public static void generateZapietId(String date, String time, String method_name, String location_id,JsonCallback callback,String cart_token) {
        String url = AppConfig.BASE_API_URL+"/v4/generateZapietId?date="+date+"&time="+time+"&method="+method_name+"&location_id="+location_id;
        // Only spaces are escaped. For example, the time "10:00 - 11:00" becomes
        // "10:00%20-%2011:00". The hash is taken after this step, so it covers the escaped URL.
        url = url.replace(" ","%20");
        JSONObject reqHeaders = new JSONObject();
        try {
            // If hashing or encoding throws, the request is still sent, but without an
            // Authorization header.
            String digest= AppUtils.encodeToken(AppUtils.hashUrl(url));
            reqHeaders.put("Authorization",digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StoreApi.fetchJsonWithBody(url,reqHeaders,new JsonCallback<JSONObject>()  {
            @Override
            public void onError(String error) {
                // A failed request falls back to the cart token so that checkout can go on.
                callback.onSuccess(cart_token);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if(data.has("status")){
                        if(data.getString("status").equals("success")){
                            String zapietId = data.getString("zapietId");
                            callback.onSuccess(zapietId);
                        }else{
                            callback.onSuccess(cart_token);
                        }
                    }
                } catch (Exception e) {
                    callback.onSuccess(cart_token);
                    e.printStackTrace();
                }
            }


        });
    }
    /**
     * Stores options in the static settings before anything else, because the later
     * sendCheckoutUpdate step reads them. It then clears the cart and adds the items, and the add
     * step runs whether or not clearing succeeded. A second call before the first finishes
     * overwrites settings for both chains.
     */
    public static void syncCart(ZapietDeliveryOptions options, List<Product> items, final JsonCallback<String> callback) {
        settings=options;
        CartHelper.clearCart(new JsonCallback() {

            @Override
            public void onSuccess(Object data) {
                addItemsToCart(items, callback);
            }

            @Override
            public void onError(final String error) {
                addItemsToCart(items, callback);
            }
        });
    }
}
