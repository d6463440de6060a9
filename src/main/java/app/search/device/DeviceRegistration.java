/*
 * Registers the device with the server and keeps the returned device ID and session token in the
 * default SharedPreferences. registerDevice posts screen size, an optional customer ID, the
 * Android ID, language and time zone, then stores device_id and session_token from the reply.
 * refreshSession later puts the stored ID in its URL path and the stored token in a header to
 * obtain a new session token. Both requests carry an Authorization value built from a hash of the
 * request URL. refreshSession therefore reaches a device-specific path only after a registration
 * has saved an ID.
 */
package app.search.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.dialogs.DebugLog;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;

import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistration {
    /**
     * context must be an Activity, because the screen-size helpers cast it, and a
     * ClassCastException is not caught here. Available and current sizes are sent as the same
     * values.
     */
    public static void registerDevice(Context context)
    {

        String appLoadUrl = AppConfig.BASE_API_URL + "/v4/priceTesting?appId=" +AppConfig.APP_ID;
        JSONObject deviceData = new JSONObject();
        try {
            deviceData.put("available_height", getScreenHeight(context));
            deviceData.put("available_width", getScreenWidth(context));
            deviceData.put("current_height", getScreenHeight(context));
            deviceData.put("current_width", getScreenWidth(context));

            // The customer ID is sent only when a current user exists.
            if (Customer.getCurrentUser() != null)
                deviceData.put("customer_id", Customer.getCurrentUser().id);

            deviceData.put("fingerprint", getAndroidId(context));
            deviceData.put("language", Translation.getLanguage());
            deviceData.put("timezone", getTimeZoneName(context));
            JSONObject headers = new JSONObject();
            headers.put("Content-Type", "application/json");
            // The hash covers the full URL including the app ID, so this header must be rebuilt
            // whenever the URL changes.
            headers.put("Authorization", AppUtils.buildAuthToken(AppUtils.generateHash(appLoadUrl)));

            StoreApi.registerDevice(appLoadUrl, headers, deviceData, new JsonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    // Each key is saved only when present, so a reply without session_token keeps
                    // the previously stored token.
                    if (jsonObject != null) {

                        try {
                            if (jsonObject.has("device_id")) {
                                saveDeviceId(context, jsonObject.getString("device_id"));
                            }
                            if (jsonObject.has("session_token")) {
                                saveSessionToken(context, jsonObject.getString("session_token"));
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onError(String msg) {
                    DebugLog.Companion.log("ERROR", msg);
                }
            });
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The secure ANDROID_ID, sent as the fingerprint in both requests.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The cast requires an Activity; the height comes from the default display's metrics, in
        // pixels.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Returns an empty string when nothing has been saved yet.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("device_id", "");
    }

    public static String getSessionToken(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("session_token", "");
    }

    /**
     * Ignores context; returns the default zone's short standard-time name, not the
     * daylight-saving name.
     */
    public static String getTimeZoneName(Context context) {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the value is stored before the callback returns.
        editor.putString("device_id", deviceId).commit();

    }

    public static void saveSessionToken(Context context, String sessionToken) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("session_token", sessionToken).commit();

    }

    public static void refreshSession(Context context) {
        // Before any registration getDeviceId returns an empty string, which leaves the ID segment
        // of the path empty.
        String apiUrl = AppConfig.BASE_API_URL + "/v4/priceTesting/" + getDeviceId(context) + "?appId=" + AppConfig.APP_ID;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fingerprint", getAndroidId(context));
            JSONObject headers = new JSONObject();
            // Sends the last stored session token, or an empty string if none was saved.
            headers.put("x-leaflet-session-token", getSessionToken(context));
            headers.put("Authorization", AppUtils.buildAuthToken(AppUtils.generateHash(apiUrl)));

            StoreApi.requestSession(apiUrl, headers, jsonObject, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {

                        if (jsonObject != null) {

                            // Only the token is updated; the device ID stays as saved at
                            // registration.
                            if (jsonObject.has("session_token")) {
                                saveSessionToken(context, jsonObject.getString("session_token"));
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(String msg) {
                    DebugLog.Companion.log("Error", msg);
                }
            });

        } catch (JSONException | NoSuchAlgorithmException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

    }

}
