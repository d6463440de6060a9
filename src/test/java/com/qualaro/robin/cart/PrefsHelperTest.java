package com.qualaro.robin.cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {
    @Test
    public void prefsWriteReadRemove() {
        PrefsHelper.putString("phTest_token", "abc");
        PrefsHelper.putBoolean("phTest_flag", true);
        assertEquals("abc", PrefsHelper.getString("phTest_token"));
        assertTrue(PrefsHelper.getBoolean("phTest_flag"));

        PrefsHelper.remove("phTest_token");
        PrefsHelper.remove("phTest_flag");
        assertEquals("", PrefsHelper.getString("phTest_token"));
        assertFalse(PrefsHelper.getBoolean("phTest_flag"));
    }

    @Test
    public void prefsDefaults() {
        assertEquals("", PrefsHelper.getString("phTest_missing"));
        assertFalse(PrefsHelper.getBoolean("phTest_missing"));
        assertEquals("dflt", PrefsHelper.getStringWithDefault("phTest_missing", "dflt"));
        PrefsHelper.putString("phTest_set", "x");
        assertEquals("x", PrefsHelper.getStringWithDefault("phTest_set", "dflt"));
        PrefsHelper.remove("phTest_set");
    }
}
