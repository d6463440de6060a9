/*
 * Reports device facts for the rest of the app. SDK level, manufacturer, model and OS release come
 * straight from android.os.Build. Network type, platform, OS name, version code and API version
 * are fixed values that do not depend on the device.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    public final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public final String getModel() {
        return Build.MODEL;
    }

    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public final String getNetworkType() {
        return "MOBILE";
    }

    public final String getPlatform() {
        return "ANDROID";
    }

    public final String getCarrierName(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Object systemService = mContext.getSystemService("phone");
        // The phone service is used only if it really is a TelephonyManager. A missing service or
        // a null operator name falls through to "unknown", while an empty operator name is
        // returned as it is.
        TelephonyManager telephonyManager = (TelephonyManager) (!(systemService instanceof TelephonyManager) ? null : systemService);
        if (telephonyManager != null) {
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (networkOperatorName != null) {
                return networkOperatorName;
            }
        }
        return "unknown";
    }

    public final int getVersionCode() {
        return 4;
    }

    public final String getOsName() {
        return "ANDROID";
    }

    public final String getApiVersion() {
        return "1.3";
    }
}
