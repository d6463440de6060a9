package com.qualaro.utils;

import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.dialogs.DeviceIdUtil;

/** This device's own id (Settings.Secure ANDROID_ID), "" when the device has none. */
public class DeviceIdProvider {

    public String deviceId() {
        String id = DeviceIdUtil.getAndroidId(MyApplicationKt.app.getContext());
        return id == null ? "" : id;
    }
}
