package com.qualaro.robin.kotlin.dialogs;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoReportsTheDevice() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone X");
        ShadowBuild.setVersionRelease("15");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Jio");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        DeviceInfo info = new DeviceInfo();
        assertEquals("Acme", info.getManufacturer());
        assertEquals("Phone X", info.getModel());
        assertEquals("15", info.getOsVersion());
        assertEquals(Build.VERSION.SDK_INT, info.getSdkVersion());
        assertEquals("Jio", info.getCarrierName(app));
        assertEquals("a1b2c3d4", DeviceIdUtil.getAndroidId(app));
    }

    @Test
    public void carrierNameIsUnknownWithoutTelephony() {
        Context noPhone = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertEquals("unknown", new DeviceInfo().getCarrierName(noPhone));
    }
}
