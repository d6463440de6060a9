/*
 * Checks that DeviceInfo.getCarrierName returns "unknown" when the context has no telephony
 * service. A ContextWrapper around the Robolectric application returns null only for
 * TELEPHONY_SERVICE and passes every other service lookup to the real context.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
