/*
 * Checks how AppPreferences.INSTANCE writes values into its SharedPreferences. A set is stored as
 * one string per element under keys ending _0, _1, with nothing under the bare key. A missing key
 * returns the given default, and a double is stored as its string form.
 */
package com.qualaro.robin.kotlin.prefs;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final AppPreferences prefs = AppPreferences.INSTANCE;

    @Test
    public void prefsWrapperSetOtherAndDefault() {
        // LinkedHashSet keeps insertion order, so "a" lands at index 0 and the Integer 2 lands at
        // index 1 as the string "2".
        prefs.put("apTest_set", new LinkedHashSet<>(Arrays.asList("a", 2)));
        SharedPreferences sp = prefs.getPreferences();
        assertEquals("a", sp.getString("apTest_set_0", null));
        assertEquals("2", sp.getString("apTest_set_1", null));
        assertFalse(sp.contains("apTest_set"));
        // missing key -> default
        assertEquals("dflt", prefs.get("apTest_set", "dflt"));
        // other types are stored as their string form
        prefs.put("apTest_dbl", 2.5d);
        assertEquals("2.5", sp.getString("apTest_dbl", null));
    }
}
