/*
 * Wraps one private SharedPreferences file named "MyPrefs" in static methods. The file is resolved
 * from the application context when the class is first loaded, so that context must already exist.
 * Reads return false or "" when a key is absent or the read throws. Writes go through one shared
 * Editor and are committed synchronously, and every failure is logged rather than rethrown.
 */
package com.qualaro.robin.cart;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualaro.robin.kotlin.MyApplicationKt;

public class PrefsHelper {

    private static final SharedPreferences prefs = MyApplicationKt.Companion.getAppContext()
            .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    /**
     * One Editor is reused by every put and remove; each call commits immediately, so no change
     * waits for a later commit.
     */
    private static final SharedPreferences.Editor editor = prefs.edit();

    public static Boolean getBoolean(String key) {
        try {
            return prefs.getBoolean(key, false);
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            return false;
        }
    }

    public static String getString(String key) {
        try {
            return prefs.getString(key, "");
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            return "";
        }
    }

    public static String getStringWithDefault(String key, String default_val) {
        try {
            return prefs.getString(key, default_val);
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            // On an exception this returns "", not default_val.
            return "";
        }
    }

    public static void putBoolean(String key, Boolean val) {
        try {
            editor.putBoolean(key, val);
            editor.commit();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    public static void putString(String key, String val) {
        try {
            editor.putString(key, val);
            editor.commit();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    public static void remove(String key) {
        try {
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }
}
