/*
 * Checks that DebugLog's companion log writes exactly one debug-level entry, captured by
 * Robolectric's ShadowLog under the tag "#cart..." for the tag "cart", with its message unchanged.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    @Test
    public void debugLog() {
        DebugLog.Companion.log("cart", "added 2 items");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("#cart...");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("added 2 items", logs.get(0).msg);
    }
}
