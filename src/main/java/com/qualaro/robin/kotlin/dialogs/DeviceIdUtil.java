/*
 * Reads the device's Android ID from the system secure settings, using the content resolver of the
 * given context.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
}
