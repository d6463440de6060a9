/*
 * Wraps the store backend's HTTP endpoints for the app. Public static methods build request URLs
 * from AppConfig values and either fetch JSON on the calling thread or start one of the nested
 * AsyncTask subclasses. Each task stores its result in a field during doInBackground and hands it,
 * in onPostExecute on the main thread, to an ApiCallback, usually an anonymous ApiCallbackAdapter
 * that overrides one method. That adapter then turns the result into a JsonCallback onSuccess or
 * onError. Some steps also write shared static state, such as AppConfig messages and flags and
 * CartActivity's checkout attribute key, which other code reads later.
 */
package com.qualaro.robin.api;

import android.os.AsyncTask;
import android.util.Base64;

import app.model.AppConfig;
import app.model.Customer;
import app.model.DeliveryArea;
import app.model.Notification;
import app.model.Order;
import app.model.Product;

import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.network.JsonHttpClient;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the store backend. The void methods run on AsyncTasks and report through callbacks.
 */
public class StoreApi {

  /**
   * Shorthand that delegates to postWithStatus, so the result is judged by that method's "status"
   * rules.
   */
  public static void postJson(
      String url, JSONObject jsonData, final JsonCallback<JSONObject> callback) {
    postWithStatus(url, null, jsonData, callback);
  }

  /**
   * Posts through PostJsonTask and sorts the reply by its "status" field. For example,
   * {"status":"ok"} reaches onSuccess, {"status":"failure","message":"Out of stock"} reaches
   * onError("Out of stock"), and a null reply or one without "status" gets the generic error text.
   */
  public static void postWithStatus(
      String url,
      JSONObject jsonData,
      JSONObject headers,
      final JsonCallback<JSONObject> callback) {
    new PostJsonTask(jsonData, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response != null) {
            if (response.has("status")) {
              // Only the exact string "failure" counts as an error; any other status value,
              // including a differently cased one, is passed on as success.
              if (response.getString("status").equals("failure")) {
                callback.onError(response.getString("message"));
              } else {
                callback.onSuccess(response);
              }
            } else {
              callback.onError("Error while fetching json data");
            }
          } else {
            callback.onError("Error while fetching json data");
          }
        } catch (Exception e) {
          // A JSONException here, for example a "failure" reply with no "message" key, is logged
          // and no callback method runs for this request.
          MyApplicationKt.logException(e, false);
          e.printStackTrace();
        }
      }
    }).execute(url);
  }

  /**
   * Same flow as postWithStatus, but keyed on a "success" field.
   */
  public static void postWithSuccess(
      String url,
      JSONObject jsonData,
      JSONObject headers,
      final JsonCallback<JSONObject> callback) {
    new PostJsonTask(jsonData, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response != null) {
            if (response.has("success")) {
              // Android's org.json getString converts a boolean to its text form, so both
              // {"success":false} and {"success":"false"} end in onError with the reply's
              // "message".
              if (response.getString("success").equals("false")) {
                callback.onError(response.getString("message"));
              } else {
                callback.onSuccess(response);
              }
            } else {
              callback.onError("Error while fetching json data");
            }
          } else {
            callback.onError("Error while fetching json data");
          }
        } catch (Exception e) {
          MyApplicationKt.logException(e, false);
          e.printStackTrace();
        }
      }
    }).execute(url);
  }

  /**
   * Runs RegisterDeviceTask and treats any non-null reply that contains "device_id" as success,
   * whatever the field's value. Everything else, including a null reply, gives onError("Error").
   */
  public static void registerDevice(
      String url,
      JSONObject jsonData,
      JSONObject headers,
      final JsonCallback<JSONObject> callback) {
    new RegisterDeviceTask(jsonData, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response != null) {
            if (response.has("device_id")) {
              callback.onSuccess(response);
            } else {
              callback.onError("Error");
            }
          } else {
            callback.onError("Error");
          }
        } catch (Exception e) {
          MyApplicationKt.logException(e, false);
          e.printStackTrace();
        }
      }
    }).execute(url);
  }

  /**
   * Loads products by id through FetchProductsTask. Only onProductsLoaded is forwarded to
   * fetchListener; the onListFailed call that the task makes on a null reply lands on the
   * adapter's no-op default.
   */
  public static void fetchProductsList(
      String url, final ApiCallbackAdapter fetchListener) {
    try {
      new FetchProductsTask(new ApiCallbackAdapter() {
        @Override
        public void onProductsLoaded(
            List<Product> products, List<Product> shopifyProducts) {
          fetchListener.onProductsLoaded(products, shopifyProducts);
        }
      }).execute(url);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * postData must be a JSON object in string form, because CheckoutAvailabilityTask parses it with
   * new JSONObject. Only the product-list result is forwarded to the caller.
   */
  public static void checkoutAvailability(
      String postData, final ApiCallbackAdapter callback) {
    new CheckoutAvailabilityTask(new ApiCallbackAdapter() {
      @Override
      public void onProductsLoaded(
          List<Product> products, List<Product> shopifyProducts) {
        callback.onProductsLoaded(products, shopifyProducts);
      }
    }).execute(postData);
  }

  /**
   * Fire-and-forget GET; the reply is handed to an empty onResponse and dropped.
   */
  public static void addTagsToOrder(String orderId) {
    String url = AppConfig.BASE_API_URL + "/add_tags_to_order?appid=" + AppConfig.APP_ID + "&order_id=" + orderId;
    new JsonGetTask(new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {

      }
    }).execute(url);
  }

  /**
   * Runs SessionTask, which sends a PUT, and counts the reply as success only when it has a
   * "session_token" key.
   */
  public static void requestSession(
      String url,
      JSONObject payload,
      JSONObject headers,
      final JsonCallback<JSONObject> callback) {
    new SessionTask(payload, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (response != null) {
            if (response.has("session_token")) {
              callback.onSuccess(response);
            } else {
              callback.onError("Error");
            }
          } else {
            callback.onError("Error");
          }
        } catch (Exception e) {
          MyApplicationKt.logException(e, false);
          e.printStackTrace();
        }
      }
    }).execute(url);
  }

  /**
   * postData is parsed as a JSON object string by ZipcodeValidateTask. The listener receives the
   * raw reply or null.
   */
  public static void validateZipcode(
      String postData, final ApiCallbackAdapter validateListener) {
    new ZipcodeValidateTask(new ApiCallbackAdapter() {
      @Override
      public void onValidated(JSONObject response) {
        // The adapter's base onValidated is empty, so this call has no effect beyond keeping the
        // override chain.
        super.onValidated(response);
        validateListener.onValidated(response);
      }
    }).execute(postData);
  }

  /**
   * Sends the request through PostMessageTask and passes just the reply's "message" text to
   * onSuccess. A null reply gives onError.
   */
  public static void postForMessage(
      String url, JSONObject jsonData, JSONObject headers,
      final JsonCallback<String> callback) {
    new PostMessageTask(jsonData, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response != null) {
          // When a non-null reply lacks "message", neither onSuccess nor onError is called.
          if (response.has("message")) {
            String message = response.optString("message");
            callback.onSuccess(message);
          }
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute(url);
  }

  /**
   * Same handling as postForMessage, but sent through PostMessageAltTask.
   */
  public static void postForMessageCustom(
      String url,
      JSONObject jsonData,
      JSONObject headers,
      final JsonCallback<String> callback) {
    new PostMessageAltTask(jsonData, headers, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response != null) {
          if (response.has("message")) {
            String message = response.optString("message");
            callback.onSuccess(message);
          }
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute(url);
  }

  /**
   * Refreshes the given product from the backend and passes the merged product on. The anonymous
   * wrapper adds no logic of its own.
   */
  public static void loadShopifyProduct(
      Product product, ShopifyProductCallback callback) {
    new ShopifyProductTask(new ShopifyProductCallback() {
      @Override
      public void onProduct(Product product) {
        callback.onProduct(product);
      }
    }, product).execute();
  }

  /**
   * Like checkoutAvailability, but runs CheckoutZapietTask, which hits the same availability
   * endpoint with an extra query flag.
   */
  public static void checkZapietAvailability(
      String postData, final ApiCallbackAdapter callback) {
    new CheckoutZapietTask(new ApiCallbackAdapter() {
      @Override
      public void onProductsLoaded(
          List<Product> products, List<Product> shopifyProducts) {
        callback.onProductsLoaded(products, shopifyProducts);
      }
    }).execute(postData);
  }

  /**
   * Runs DeliveryAreasTask and always reports through onSuccess. A failed request still arrives as
   * a list, which may be empty.
   */
  public static void fetchDeliveryAreas(
      final JsonCallback<List<DeliveryArea>> callback) {
    new DeliveryAreasTask(new ApiCallbackAdapter() {
      @Override
      public void onAreasLoaded(List<DeliveryArea> deliveryAreas) {
        callback.onSuccess(deliveryAreas);
      }
    }).execute();
  }

  /**
   * Plain GET whose JSON reply goes to onSuccess unchanged. Only a null reply, meaning the request
   * or parse failed, becomes onError.
   */
  public static void fetchJson(
      String url, final JsonCallback<JSONObject> callback) {
    new JsonGetTask(new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response != null) {
          callback.onSuccess(response);
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute(url);
  }

  /**
   * Same as fetchJson, but the body object is handed to JsonGetTask's second constructor, which
   * sends it with getJsonWithHeaders.
   */
  public static void fetchJsonWithBody(
      String url, JSONObject body, final JsonCallback<JSONObject> callback) {
    new JsonGetTask(body, new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response != null) {
          callback.onSuccess(response);
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute(url);
  }

  /**
   * Synchronous, unlike the void methods: it performs the request on the calling thread and
   * returns the parsed reply, or whatever JsonHttpClient.getJson returns on failure.
   */
  public static JSONObject fetchPincodeCheck(String productId, String zipcode) {
    String url = AppConfig.BASE_API_URL + "/v0.6/pincodecheck?productid=" + productId + "&pincode=" + zipcode
        + "&appid=" + AppConfig.APP_ID;
    return JsonHttpClient.getJson(url);
  }

  /**
   * daySelected is placed unchanged in the "day" query parameter. A null deliveryArea leaves out
   * the zipcode and region filters.
   */
  public static void fetchDeliverySlots(
      String daySelected, DeliveryArea deliveryArea,
      final JsonCallback<List<String>> callback) {
    new DeliverySlotsTask(new ApiCallbackAdapter() {
      @Override
      public void onSlotsLoaded(List<String> slots) {
        callback.onSuccess(slots);
      }
    }, deliveryArea).execute(daySelected);
  }

  /**
   * A null reply makes NotificationsTask pass a null list, which this method turns into onError.
   * An empty but parsed list still counts as success.
   */
  public static void fetchNotifications(
      final JsonCallback<List> callback) {
    new NotificationsTask(new ApiCallbackAdapter() {
      @Override
      public void onNotifications(List<Notification> notifications) {
        if (notifications != null) {
          callback.onSuccess(notifications);
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute();
  }

  /**
   * Parsing happens here on the main thread, because OrdersTask only returns the raw reply.
   */
  public static void fetchOrders(
      String customerId, final JsonCallback<List<Order>> callback) {

    new OrdersTask(new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response != null) {
          callback.onSuccess(ProductJsonParser.parseOrders(response));
        } else {
          callback.onError("Error while fetching json data");
        }
      }
    }).execute(customerId);
  }

  /**
   * value is a product id or handle. identifier "product_handle" selects lookup by handle, and any
   * other value looks up by id. A null product, from a failed request or failed parse, becomes
   * onError.
   */
  public static void fetchProduct(
      String value, String identifier, final JsonCallback<Product> callback) {
    new ProductTask(new ApiCallbackAdapter() {
      @Override
      public void onProduct(Product product) {
        if (product != null) {
          callback.onSuccess(product);
        } else {
          callback.onError("Could not fetch the product");
        }
      }
    }).execute(value, identifier);
  }

  /**
   * Always reports through onSuccess, even when the reviews request failed, so the Product passed
   * on comes from JsonParser.parseProductReviews(null) in that case.
   */
  public static void fetchReviews(
      String productId, final JsonCallback<Product> callback) {
    try {
      new ReviewsTask(new ApiCallbackAdapter() {
        @Override
        public void onProduct(Product product) {
          callback.onSuccess(product);
        }
      }).execute(productId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronous paged listing of one collection. collectionId is appended as-is, with no URL
   * encoding.
   */
  public static JSONObject fetchCollectionProducts(
      String collectionId, Integer page, String filter, String sort,
      String deviceToken) {
    String url = buildProductsUrl(page, filter, sort, deviceToken, null);
    url += "&collectionid=" + collectionId;
    // The language parameter is added only when multi-language mode is on and a non-empty language
    // code is set. The same check is repeated in each product-list builder.
    if (AppConfig.multiLanguageEnabled && Translation.getLanguageCode().length() > 0) {
      url += "&language_code=" + Translation.getLanguageCode();
    }
    return JsonHttpClient.getJson(url);
  }

  /**
   * Synchronous listing keyed by a URL-encoded product handle. deepLinkParams is passed to
   * buildProductsUrl, which ignores it; it is only used further down.
   */
  public static JSONObject fetchProductByHandle(
      String handle, Integer page, String filter, String sort,
      String deviceToken, String deepLinkParams) {
    String url = buildProductsUrl(page, filter, sort, deviceToken,
        deepLinkParams);
    try {
      url += "&handle=" + URLEncoder.encode(handle, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    if (AppConfig.multiLanguageEnabled && Translation.getLanguageCode().length() > 0) {
      url += "&language_code=" + Translation.getLanguageCode();
    }
    try {
      // Deep-link parameters are sent as UTF-8 Base64 without line breaks, then URL-encoded,
      // because Base64 text can contain '+', '/' and '='.
      if (deepLinkParams != null && !deepLinkParams.isEmpty()) {
        String base64Params = Base64.encodeToString(
            deepLinkParams.getBytes("UTF-8"), Base64.NO_WRAP);
        url += "&initial=" + AppConfig.IS_INITIAL_FILTER
            + "&deeplink_url_params=" + URLEncoder.encode(base64Params, "UTF-8");
        // AppConfig.IS_INITIAL_FILTER is sent with its current value and then cleared. After the
        // first call that has deep-link parameters, later calls send initial=false until other
        // code sets the flag again.
        AppConfig.IS_INITIAL_FILTER = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return JsonHttpClient.getJson(url);
  }

  /**
   * Kept as a second name for fetchProductsByIdsSync; it runs synchronously on the calling thread.
   */
  public static JSONObject fetchProductsByIds(String ids) {
    return fetchProductsByIdsSync(ids);
  }

  /**
   * Plain search that leaves out the suggestion flag.
   */
  public static JSONObject searchProducts(
      String query, Integer page, String filter, String sort,
      String deviceToken) {
    return searchProductsWithSuggestion(query, page, filter, sort, deviceToken, false);
  }

  /**
   * The query is URL-encoded, so a search like "red shoes" is sent as q=red+shoes.
   */
  public static JSONObject searchProductsWithSuggestion(
      String query, Integer page, String filter, String sort,
      String deviceToken, Boolean suggestion) {
    String url = buildProductsUrl(page, filter, sort, deviceToken, null);
    try {
      url += "&q=" + URLEncoder.encode(query, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    if (AppConfig.multiLanguageEnabled && Translation.getLanguageCode().length() > 0) {
      url += "&language_code=" + Translation.getLanguageCode();
    }
    // suggestion is a boxed Boolean that is unboxed here, so the caller must pass a non-null
    // value.
    if (suggestion) {
      url += "&suggestion_call=true";
    }
    return JsonHttpClient.getJson(url);
  }

  /**
   * The referrer argument goes into buildProductsUrl's deviceToken slot, so a non-empty referrer
   * becomes the "cursor" parameter.
   */
  public static JSONObject fetchProductsByVendor(
      String vendor, Integer page, String filter, String sort,
      String referrer) {
    String url = buildProductsUrl(page, filter, sort, referrer, null);
    try {
      url += "&vendor=" + URLEncoder.encode(vendor, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    if (AppConfig.multiLanguageEnabled && Translation.getLanguageCode().length() > 0) {
      url += "&language_code=" + Translation.getLanguageCode();
    }
    return JsonHttpClient.getJson(url);
  }

  /**
   * ids is appended unencoded, so the caller supplies it already in the form the endpoint expects.
   */
  public static JSONObject fetchProductsByIdsSync(String ids) {
    String url = buildFetchByIdsUrl(ids);
    return JsonHttpClient.getJson(url);
  }

  /**
   * Fetches the current customer's store credit and stores "current_points" as a float on
   * Customer.getCurrentUser() before passing the raw reply on.
   */
  public static void refreshStoreCredits(final JsonCallback<JSONObject> callback) {
    try {
      String customerId = AppUtils.formatId(
          Customer.getCurrentUser().id);
      String url = AppConfig.BASE_API_URL + "/v1/get_store_credits?appid=" + AppConfig.APP_ID
          + "&customer_id=" + customerId;
      fetchJson(url, new JsonCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
          try {
            // For example, "12.5" becomes 12.5f. A missing or non-numeric value is printed and
            // skipped, and the caller still receives onSuccess with the full reply.
            String currentPoints = jsonObject.getString("current_points");
            Customer.getCurrentUser().currentRewardPoints = Float
                .parseFloat(currentPoints);
          } catch (Exception e) {
            e.printStackTrace();
          }
          callback.onSuccess(jsonObject);
        }

        @Override
        public void onError(String message) {
          callback.onError(message);
        }
      });
    } catch (Exception e) {
      // An exception while building the URL, such as one from reading the current user, is printed
      // here, and neither callback method runs.
      e.printStackTrace();
    }
  }

  /**
   * A null reply becomes onError("invalid"). Any non-null reply counts as success without checking
   * its content.
   */
  public static void fetchStoreData(
      final JsonCallback<JSONObject> callback) {
    new StoreDataTask(new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        if (response == null) {
          callback.onError("invalid");
        } else {
          callback.onSuccess(response);
        }
      }
    }).execute();
  }

  /**
   * One-shot task that fetches a customer's orders. The response field carries the reply from the
   * background thread to onPostExecute.
   */
  private static class OrdersTask extends AsyncTask<String, Integer, Void> {
    ApiCallback callback;
    JSONObject response;

    public OrdersTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String customerId = params[0];
      String ordersUrl = AppConfig.BASE_API_URL + "/v3/get_orders?appid=" + AppConfig.APP_ID
          + "&customer_id=" + customerId;
      response = JsonHttpClient.getJson(ordersUrl);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // The raw reply, which may be null, goes straight to the callback; parsing is left to
      // fetchOrders.
      callback.onResponse(response);
    }
  }

  /**
   * Loads one product by id or handle. Afterwards the product field holds the parsed product, or
   * null if the request, the parse or anything before it failed.
   */
  public static class ProductTask extends AsyncTask<String, Integer, Void> {
    JSONObject response;
    Product product;
    private ApiCallback callback;

    public ProductTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      try {
        String apiUrl = "";
        // Inputs and resulting URLs: ("42") and ("42","id") query productid=42, while
        // ("shirt","product_handle") queries handle=shirt. With no params, apiUrl stays empty
        // apart from any language suffix. Values are not URL-encoded.
        if (params.length > 0) {
          if (params.length > 1) {
            if (params[1].equals("product_handle")) {
              apiUrl = AppConfig.BASE_API_URL
                  + "/v2/product?handle=" + params[0]
                  + "&appid=" + AppConfig.APP_ID;
            } else {
              apiUrl = AppConfig.BASE_API_URL
                  + "/v2/product?productid=" + params[0]
                  + "&appid=" + AppConfig.APP_ID;
            }
          } else {
            apiUrl = AppConfig.BASE_API_URL
                + "/v2/product?productid=" + params[0]
                + "&appid=" + AppConfig.APP_ID;
          }
        }
        if (AppConfig.multiLanguageEnabled && Translation.getLanguageCode().length() > 0) {
          apiUrl = apiUrl + "&language_code=" + Translation.getLanguageCode();
        }
        response = JsonHttpClient.getJson(apiUrl);
        if (response != null) {
          product = StorePlatformHelper.parseProduct(response);
          if (product != null) {
            // A freshly loaded product starts with quantity 1, so callers can add it to a cart
            // directly.
            product.setQuantity(1);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Runs on the main thread and delivers null when loading failed.
      callback.onProduct(product);
    }
  }

  /**
   * Fetches reviews for the product id in params[0] and delivers them wrapped in a Product.
   */
  public static class ReviewsTask extends AsyncTask<String, Integer, Void> {
    private ApiCallback callback;
    Product review;

    public ReviewsTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String apiUrl = AppConfig.BASE_API_URL + "/v1/reviews?appid=" + AppConfig.APP_ID
          + "&productid=" + params[0];
      JSONObject response = JsonHttpClient.getJson(apiUrl);

      // The reply is parsed even when it is null; what the parser does with null decides what
      // onProduct receives.
      review = JsonParser.parseProductReviews(response);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      callback.onProduct(review);
    }
  }

  /**
   * Builds the shared query for the /v3/products listings. For example, page 2, sort "best" and
   * empty token and filter give BASE/v3/products?page=2&appid=APP&sort=best. extraParams is not
   * read.
   */
  private static String buildProductsUrl(
      Integer page, String filter, String sort, String deviceToken,
      String extraParams) {
    String url = AppConfig.BASE_API_URL + "/v3/products";
    url += "?page=" + page;
    url += "&appid=" + AppConfig.APP_ID;
    url += "&sort=" + sort;
    // deviceToken and filter must be non-null, since .length() is called on both. An empty token
    // leaves out "cursor".
    if (deviceToken.length() > 0) {
      url += "&cursor=" + deviceToken;
    }

    // The filter is sent only when it is longer than one character, so "" and a single-character
    // filter are both left out. A longer filter is URL-encoded.
    if (filter.length() > 1) {
      try {
        url += "&filter=" + URLEncoder.encode(filter, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The device id is appended only when that feature flag in AppConfig is on.
    if (AppConfig.findifyEnabled) {
      url += "&deviceid=" + AppConfig.deviceId;
    }
    return url;
  }

  /**
   * Builds the same by-id endpoint URL that FetchProductsTask uses, appending ids unencoded.
   */
  private static String buildFetchByIdsUrl(String ids) {
    String url = AppConfig.BASE_API_URL + "/v1/fetchProducts/withID?appid=" + AppConfig.APP_ID
        + "&ids=";
    return url + ids;
  }

  /**
   * Private contract that every task calls back through. Outside code reaches it only through
   * ApiCallbackAdapter.
   */
  private interface ApiCallback {
    void onResponse(JSONObject response);

    void onProductsLoaded(List<Product> products, List<Product> shopifyProducts);

    void onProduct(Product product);

    void onListFailed(List<Product> products);

    void onNotifications(List<Notification> notifications);

    void onValidated(JSONObject response);
  }

  /**
   * No-op implementation of every callback, so an anonymous subclass can override only the method
   * its task calls. onAreasLoaded and onSlotsLoaded exist only here, which is why the delivery
   * tasks require this class rather than ApiCallback.
   */
  public static class ApiCallbackAdapter implements ApiCallback {
    @Override
    public void onResponse(JSONObject response) {

    }

    @Override
    public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {

    }

    @Override
    public void onProduct(Product product) {

    }

    @Override
    public void onListFailed(List<Product> products) {

    }

    @Override
    public void onNotifications(List<Notification> notifications) {

    }

    @Override
    public void onValidated(JSONObject response) {

    }

    public void onAreasLoaded(List<DeliveryArea> areas) {

    }

    public void onSlotsLoaded(List<String> slots) {

    }
  }

  /**
   * Fetches products by id and splits the reply into two lists. Parse problems give empty or
   * partial lists rather than a failure callback.
   */
  public static class FetchProductsTask extends AsyncTask<String, Integer, Void> {
    ApiCallback callback;
    JSONObject response;


    public FetchProductsTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {

      String apiUrl = AppConfig.BASE_API_URL + "/v1/fetchProducts/withID?appid=" + AppConfig.APP_ID
          + "&ids=" + params[0];
      response = JsonHttpClient.getJson(apiUrl);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (response != null) {
        List<Product> products = new ArrayList<>();
        List<Product> shopifyProducts = new ArrayList<>();
        try {
          // "products" is required. If it is missing or fails to parse, the jump to the outer
          // catch skips both extra sections, and the callback gets two empty lists.
          products = JsonParser.parseProducts(response.getJSONArray("products"), null);
          if (response.has("shopify_products")) {
            // The "shopify_products" array is wrapped under a "products" key, because
            // ProductJsonParser.parseProducts expects that object shape.
            JSONObject sp = new JSONObject();
            sp.put("products", response.getJSONArray("shopify_products"));
            shopifyProducts = ProductJsonParser.parseProducts(sp);
          }
          // Each "kr_products" entry is wrapped as {"product": entry} for ProductParser and
          // appended to the second list. A bad entry is skipped on its own without stopping the
          // loop.
          if (response.has("kr_products")) {
            for (int i = 0; i < response.getJSONArray("kr_products").length(); i++) {
              try {
                JSONObject object = (JSONObject) response.getJSONArray("kr_products").get(i);
                JSONObject sp2 = new JSONObject();
                sp2.put("product", object);
                shopifyProducts.add(ProductParser.parseProduct(sp2));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Reached after any parse outcome, so a non-null reply always gives onProductsLoaded,
        // possibly with empty lists.
        callback.onProductsLoaded(products, shopifyProducts);
      } else {
        // Only a null reply, meaning the request failed, takes the onListFailed path.
        callback.onListFailed(null);
      }
    }
  }


  /**
   * Get Json Async task.
   */
  public static class JsonGetTask extends AsyncTask<String, Integer, Void> {

    /**
     * response is written in doInBackground and read in onPostExecute. body stays null with the
     * one-argument constructor, which selects a plain GET.
     */
    JSONObject response;
    ApiCallback listener;
    JSONObject body;

    public JsonGetTask(ApiCallback listener) {
      this.listener = listener;
    }

    public JsonGetTask(JSONObject body, ApiCallback listener) {
      this.listener = listener;
      this.body = body;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      // With a body set, the request goes through getJsonWithHeaders with body as its second
      // argument instead of a plain getJson.
      if (body == null) {
        response = JsonHttpClient.getJson(url);
      } else {
        response = JsonHttpClient.getJsonWithHeaders(url, body);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      listener.onResponse(response);
    }

  }

  /**
   * Sends a POST with a JSON payload plus an options object and passes the reply, which may be
   * null, to the listener unchanged.
   */
  public static class PostJsonTask extends AsyncTask<String, Integer, Void> {

    JSONObject payload;
    JSONObject options;
    JSONObject response;
    ApiCallback listener;

    /**
     * The private constructor still lets StoreApi's own methods create it, since a nested class's
     * private members are open to its enclosing class.
     */
    private PostJsonTask(JSONObject payload, JSONObject options, ApiCallback listener) {
      this.listener = listener;
      this.payload = payload;
      this.options = options;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      response = JsonHttpClient.postJsonWithHeaders(url, payload, options);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      listener.onResponse(response);
    }
  }

  /**
   * Same request flow as PostJsonTask; the device_id check happens in registerDevice, not here.
   */
  public static class RegisterDeviceTask extends AsyncTask<String, Integer, Void> {

    JSONObject payload;
    JSONObject options;
    JSONObject response;
    ApiCallback listener;

    public RegisterDeviceTask(JSONObject payload, JSONObject options, ApiCallback listener) {
      this.listener = listener;
      this.payload = payload;
      this.options = options;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      response = JsonHttpClient.postJsonWithHeaders(url, payload, options);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      listener.onResponse(response);
    }
  }

  /**
   * POST task used by postForMessage. It passes options and payload to postJsonWithHeaders in the
   * order shown here, and the caller only reads "message".
   */
  public static class PostMessageTask extends AsyncTask<String, Integer, Void> {

    JSONObject payload;
    JSONObject options;
    JSONObject response;
    ApiCallback listener;

    public PostMessageTask(JSONObject payload, JSONObject options, ApiCallback listener) {
      this.listener = listener;
      this.payload = payload;
      this.options = options;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      response = JsonHttpClient.postJsonWithHeaders(url, options, payload);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      listener.onResponse(response);
    }
  }

  /**
   * Same request code as PostMessageTask, used by postForMessageCustom.
   */
  public static class PostMessageAltTask extends AsyncTask<String, Integer, Void> {

    JSONObject payload;
    JSONObject options;
    JSONObject response;
    ApiCallback listener;

    public PostMessageAltTask(JSONObject payload, JSONObject options, ApiCallback listener) {
      this.listener = listener;
      this.payload = payload;
      this.options = options;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      response = JsonHttpClient.postJsonWithHeaders(url, options, payload);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      listener.onResponse(response);
    }
  }

  /**
   * Same flow as the POST tasks but sends the payload with putJsonWithHeaders, so the session
   * request is a PUT.
   */
  public static class SessionTask extends AsyncTask<String, Integer, Void> {

    JSONObject payload;
    JSONObject options;
    JSONObject response;
    ApiCallback callback;

    public SessionTask(JSONObject payload, JSONObject options, ApiCallback callback) {
      this.callback = callback;
      this.options = options;
      this.payload = payload;
    }

    @Override
    protected Void doInBackground(String... params) {
      String url = params[0];
      response = JsonHttpClient.putJsonWithHeaders(url, payload, options);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      callback.onResponse(response);
    }
  }

  /**
   * Fetches the app's notifications; it takes no parameters.
   */
  public static class NotificationsTask extends AsyncTask<String, Integer, Void> {
    JSONObject response;
    ApiCallback callback;

    public NotificationsTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String apiUrl = AppConfig.BASE_API_URL + "/getNotifications?appid=" + AppConfig.APP_ID;
      response = JsonHttpClient.getJson(apiUrl);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // The list stays null when the request failed, which is how fetchNotifications tells failure
      // apart from an empty list.
      List<Notification> notifications = null;
      if (response != null) {
        notifications = JsonParser.parseNotifications(response);
      }
      callback.onNotifications(notifications);
    }
  }

  /**
   * Loads delivery areas for CartActivity.countryCode. areas starts as an empty list, so a failed
   * request still delivers a non-null list.
   */
  public static class DeliveryAreasTask
      extends AsyncTask<String, Integer, Void> {

    List<DeliveryArea> areas = new ArrayList<>();
    private ApiCallbackAdapter callback;

    public DeliveryAreasTask(ApiCallbackAdapter callback) {
      this.callback = callback;
    }

    /**
     * Uses HttpURLConnection directly instead of JsonHttpClient so it can read the "config" block.
     * It returns the parsed reply or null on any failure.
     */
    public static JSONObject requestAreas() {
      String url =
          AppConfig.BASE_API_URL + "/deliveryareas?v=2&appid=" + AppConfig.APP_ID + "&country="
              + CartActivity.countryCode;
      JSONObject result = null;
      try {
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("GET");
        // 30 * 1000 ms is a 30 second connect limit.
        con.setConnectTimeout(30 * 1000);
        // 2000 * 1000 ms is a read limit of 2,000 seconds, about 33 minutes.
        con.setReadTimeout(2000 * 1000);
        con.connect();
        int responseCode = con.getResponseCode();
        // Only 200 and 201 are read. Any other status code returns null without reading the body.
        if ((responseCode == HttpURLConnection.HTTP_OK)
            || (responseCode == HttpURLConnection.HTTP_CREATED)) {
          BufferedReader in = new BufferedReader(
              new InputStreamReader(con.getInputStream()));
          String inputLine;
          StringBuffer resultString = new StringBuffer();
          while ((inputLine = in.readLine()) != null) {
            resultString.append(inputLine);
          }
          in.close();
          try {
            JSONObject resultJson = new JSONObject(resultString.toString());
            result = resultJson;
            try {
              // Side effect: a "checkout_attribute_key" in the reply's config overwrites the
              // static CartActivity.checkoutAttributeKey before any areas are parsed. A bad config
              // block is logged and does not discard the reply.
              if (resultJson.has("config")) {
                JSONObject config = resultJson.getJSONObject("config");
                if (config.has("checkout_attribute_key")) {
                  CartActivity.checkoutAttributeKey = config.optString("checkout_attribute_key");
                }
              }
            } catch (JSONException e) {
              MyApplicationKt.logException(e, false);
            }
          } catch (JSONException exception) {
            MyApplicationKt.logException(exception, false);
          }
        }
      } catch (MalformedURLException e) {
        MyApplicationKt.logException(e, false);
        e.printStackTrace();
      } catch (ProtocolException e) {
        MyApplicationKt.logException(e, false);
        e.printStackTrace();
      } catch (IOException e) {
        MyApplicationKt.logException(e, false);
        e.printStackTrace();
      }
      return result;
    }

    /**
     * Keeps only areas whose "enabled" is true. For example, [{A, enabled:true}, {B,
     * enabled:false}] gives just A.
     */
    public static List<DeliveryArea> parseAreas(JSONObject response) {
      List<DeliveryArea> areas = new ArrayList<>();
      try {
        JSONArray areasArray = response.getJSONArray("areas");
        for (int i = 0; i < areasArray.length(); i++) {
          DeliveryArea area = new DeliveryArea();
          JSONObject areaObj = areasArray.getJSONObject(i);
          area.name = areaObj.getString("name");
          area.zipcode = areaObj.getString("zipcode");

          if (areaObj.getBoolean("enabled")) {
            areas.add(area);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return areas;
    }

    /**
     * Both the request and the parse run off the main thread; onPostExecute only delivers the
     * list.
     */
    @Override
    protected Void doInBackground(String... params) {
      JSONObject response = requestAreas();
      if (response != null) {
        try {
          areas = parseAreas(response);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      callback.onAreasLoaded(areas);
    }
  }

  /**
   * Loads delivery time slots for one day and an optional area. slots starts empty, so failures
   * deliver an empty list.
   */
  public static class DeliverySlotsTask
      extends AsyncTask<String, Integer, Void> {

    List<String> slots = new ArrayList<>();
    private ApiCallbackAdapter callback;
    private DeliveryArea area;

    public DeliverySlotsTask(ApiCallbackAdapter callback, DeliveryArea area) {
      this.callback = callback;
      this.area = area;
    }

    /**
     * day is not URL-encoded, while the area fields are. tz carries the device's default time zone
     * ID, so the server can interpret the day in local time.
     */
    private JSONObject requestSlots(String day) {
      String url =
          AppConfig.BASE_API_URL + "/deliveryslots?v=v1&appid=" + AppConfig.APP_ID + "&day="
              + day + "&tz=" + TimeZone.getDefault().getID();
      // Without an area, the request has only day and time zone filters.
      if (area != null) {
        try {
          url += "&zipcode=" + URLEncoder.encode(area.zipcode, "UTF-8") + "&region=" + URLEncoder.encode(area.name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      return JsonHttpClient.getJson(url);
    }

    /**
     * Each array element is turned into text with toString, so a numeric slot such as 9 becomes
     * "9" and a nested object becomes its JSON text.
     */
    private List<String> parseSlots(JSONObject response) {
      List<String> slots = new ArrayList<>();
      try {
        JSONArray slotsArray = response.getJSONArray("slots");
        for (int i = 0; i < slotsArray.length(); i++) {
          slots.add(slotsArray.get(i).toString());
        }
      } catch (Exception e) {
        // keep the slots read so far
      }
      return slots;
    }

    @Override
    protected Void doInBackground(String... params) {
      // With no day passed, no request is made, and the callback gets the empty list.
      if (params.length > 0) {
        String dateString = params[0];
        JSONObject response = requestSlots(dateString);
        if (response != null) {
          slots = parseSlots(response);
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      callback.onSlotsLoaded(slots);
    }
  }

  /**
   * Fetches the store configuration for the current store language.
   */
  public static class StoreDataTask extends AsyncTask<String, Integer, Void> {

    JSONObject response;
    private ApiCallbackAdapter callback;

    public StoreDataTask(ApiCallbackAdapter callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      // A null version is replaced with an empty string, so the non-developer URL gets "&version="
      // instead of the text "null".
      if (AppConfig.QUALARO_VERSION == null) {
        AppConfig.QUALARO_VERSION = "";
      }
      String urlString;

      // In developer mode the version parameter is left out entirely.
      if (AppConfig.developerModeEnabled) {
        urlString = AppConfig.BASE_API_URL + "/v2/storedata?appid=" + AppConfig.APP_ID
            + "&language_code=" + com.qualaro.utils.Translation.getStoreLanguageCode();
      } else {
        urlString = AppConfig.BASE_API_URL + "/v2/storedata?appid=" + AppConfig.APP_ID
            + "&version=" + AppConfig.QUALARO_VERSION + "&language_code="
            + com.qualaro.utils.Translation.getStoreLanguageCode();
      }

      response = JsonHttpClient.getJson(urlString);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      callback.onResponse(response);
    }
  }

  /**
   * Single-method callback used only for the product refresh, separate from ApiCallback.
   */
  public interface ShopifyProductCallback {
    void onProduct(Product product);
  }

  /**
   * Refreshes a given product from the backend. The product field holds the input until
   * onPostExecute replaces what it delivers.
   */
  public static class ShopifyProductTask extends AsyncTask<String, Integer, Void> {
    ShopifyProductCallback callback;
    JSONObject response;
    Product product;

    public ShopifyProductTask(ShopifyProductCallback callback, Product product) {
      this.callback = callback;
      this.product = product;
    }

    @Override
    protected Void doInBackground(String... params) {
      try {
        // A null product throws here. The exception is printed, and the task then goes on with a
        // null response.
        String url = AppConfig.BASE_API_URL + "/shopifyProduct?appid=" + AppConfig.APP_ID + "&productid="
            + product.getProductID();
        response = JsonHttpClient.getJson(url);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // When the request failed, the callback gets a new empty Product, not the original one
      // passed in.
      Product updatedProduct = new Product();
      if (response != null) {
        updatedProduct = ProductJsonParser.updateProduct(response, product);
      }
      callback.onProduct(updatedProduct);
    }
  }

  /**
   * Posts cart contents for an availability check and parses the per-product result. When the
   * feature flag is on, it also copies server alert texts into AppConfig statics.
   */
  public static class CheckoutAvailabilityTask extends AsyncTask<String, Integer, Void> {
    ApiCallback callback;
    JSONObject response;

    public CheckoutAvailabilityTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String pincodeAPIUrl;

      // The flag changes both the query string and whether custom messages are read in
      // onPostExecute.
      if (AppConfig.minMaxifyEnabled) {
        pincodeAPIUrl = AppConfig.BASE_API_URL + "/checkout/availability?appid=" + AppConfig.APP_ID
            + "&minmaxify=true";
      } else {
        pincodeAPIUrl = AppConfig.BASE_API_URL + "/checkout/availability?appid=" + AppConfig.APP_ID;
      }

      try {
        // Invalid JSON in params[0] throws before any request is sent. response then stays null,
        // and onListFailed is called.
        response = JsonHttpClient.postJson(pincodeAPIUrl, new JSONObject(params[0]));

      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (response != null) {
        List<Product> products = new ArrayList<>();
        // The second list is always empty for this endpoint; it is there only to fit the
        // onProductsLoaded signature.
        ArrayList<Product> shopifyProduct = new ArrayList<>();
        try {
          products = JsonParser.parseCartProducts(response.getJSONArray("data"));

          /* Parsing Minmaxify custom messages*/
          if (AppConfig.minMaxifyEnabled && response.has("custom_messages")) {
            if (response.getJSONObject("custom_messages").has("PROD_MAX_MSG")) {
              AppConfig.minMaxifyCombineProductMaximumAlertMsg = response.getJSONObject("custom_messages")
                  .getString("PROD_MAX_MSG");
            }
            if (response.getJSONObject("custom_messages").has("PROD_MIN_MSG")) {
              AppConfig.minMaxifyCombineProductMinimumAlertMsg = response.getJSONObject("custom_messages")
                  .getString("PROD_MIN_MSG");
            }
            if (response.getJSONObject("custom_messages").has("PROD_MULT_MSG")) {
              AppConfig.minMaxifyCombineProductMultipleAlertMsg = response.getJSONObject("custom_messages")
                  .getString("PROD_MULT_MSG");
            }
            if (response.getJSONObject("custom_messages").has("CART_AUTO_UPDATE")) {
              AppConfig.minMaxifyCartAutoUpdatelertMsg = response.getJSONObject("custom_messages")
                  .getString("CART_AUTO_UPDATE");
            }
            if (response.getJSONObject("custom_messages").has("NOT_VALID_MSG")) {
              AppConfig.orderNotValidMsg = response.getJSONObject("custom_messages").getString("NOT_VALID_MSG");
            }
            if (response.getJSONObject("custom_messages").has("INTRO_MSG")) {
              AppConfig.minMaxifyAlertTitleMsg = response.getJSONObject("custom_messages").getString("INTRO_MSG");
            }
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
        // A non-null reply always gives onProductsLoaded, with whatever products were parsed
        // before any error.
        callback.onProductsLoaded(products, shopifyProduct);
      } else {
        // A failed or never-sent request gives onListFailed(null).
        callback.onListFailed(null);
      }
    }
  }

  /**
   * Same availability endpoint with the extra query flag, parsed with
   * JsonParser.parseZapietProducts. It does not read custom messages.
   */
  public static class CheckoutZapietTask extends AsyncTask<String, Integer, Void> {
    ApiCallback callback;
    JSONObject response;

    public CheckoutZapietTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String pincodeAPIUrl = AppConfig.BASE_API_URL + "/checkout/availability?appid=" + AppConfig.APP_ID
          + "&availabilty=zapiet";
      try {
        response = JsonHttpClient.postJson(pincodeAPIUrl, new JSONObject(params[0]));

      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (response != null) {
        List<Product> products = new ArrayList<>();
        // The second list is always empty, as in CheckoutAvailabilityTask.
        ArrayList<Product> shopifyProduct = new ArrayList<>();
        try {
          products = JsonParser.parseZapietProducts(response.getJSONArray("data"));
        } catch (Exception e) {
          e.printStackTrace();
        }
        callback.onProductsLoaded(products, shopifyProduct);
      } else {
        callback.onListFailed(null);
      }
    }
  }

  /**
   * Posts the JSON string in params[0] to the zipcode validator and returns the raw reply.
   */
  public static class ZipcodeValidateTask extends AsyncTask<String, Integer, Void> {
    ApiCallback callback;
    JSONObject response;

    public ZipcodeValidateTask(ApiCallback callback) {
      this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
      String pincodeAPIUrl = AppConfig.BASE_API_URL + "/zipcode_validator";
      try {
        response = JsonHttpClient.postJson(pincodeAPIUrl, new JSONObject(params[0]));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Both branches pass the reply unchanged, so onValidated receives null after a failed
      // request or invalid input JSON.
      if (response != null) {
        callback.onValidated(response);
      } else {
        callback.onValidated(null);
      }
    }
  }

  /**
   * Same tagging request as addTagsToOrder, but prints the reply, including a null one, to
   * standard output.
   */
  public static void addTagsToOrderAndLog(String orderId) {
    String url = AppConfig.BASE_API_URL + "/add_tags_to_order?appid=" + AppConfig.APP_ID + "&order_id="
        + orderId;
    new JsonGetTask(new ApiCallbackAdapter() {
      @Override
      public void onResponse(JSONObject response) {
        System.out.println("success===" + response);
      }
    }).execute(url);
  }
}
