/*
 * Tests WebCookieManager, constructed with a null store and the ACCEPT_ALL policy. put copies
 * Set-Cookie values into Android's WebView CookieManager, and get reads them back as a Cookie
 * request header. The first test follows this round trip for one URI. The second covers
 * header-name case, null arguments, an unknown host and the unsupported cookie store.
 */
package com.qualaro.robin.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookiePolicy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebCookieManagerTest {
    @Test
    public void cookieBridge() throws Exception {
        WebCookieManager m = new WebCookieManager(null, CookiePolicy.ACCEPT_ALL);
        URI uri = URI.create("https://shop.example.com/cart");
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Set-Cookie", Arrays.asList("session=abc", "cart=42"));
        // A header that is not Set-Cookie is ignored, even when its value looks like a cookie.
        headers.put("Content-Type", Collections.singletonList("x=notacookie"));
        m.put(uri, headers);

        // Both cookies come back joined in the first value of the "Cookie" entry. The assertions
        // use contains, so their order and separator are left open.
        String cookie = m.get(uri, new HashMap<String, List<String>>()).get("Cookie").get(0);
        assertTrue(cookie, cookie.contains("session=abc"));
        assertTrue(cookie, cookie.contains("cart=42"));
        assertTrue(cookie, !cookie.contains("notacookie"));
        // The header string equals what the WebView cookie manager holds for the URL, which shows
        // that put writes there and get reads from there.
        assertEquals(cookie, android.webkit.CookieManager.getInstance().getCookie("https://shop.example.com/cart"));
    }

    @Test
    public void cookieBridgeRules() throws Exception {
        WebCookieManager m = new WebCookieManager(null, CookiePolicy.ACCEPT_ALL);
        URI uri = URI.create("https://other.example.org/");
        // Set-Cookie2 is accepted too, header names are case-insensitive; null args are ignored on put
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("set-cookie2", Collections.singletonList("v2=yes"));
        m.put(uri, headers);
        // Neither null-argument put adds or changes a cookie, as the exact one-value list checked
        // below shows.
        m.put(null, headers);
        m.put(uri, null);
        assertEquals(Collections.singletonList("v2=yes"), m.get(uri, new HashMap<String, List<String>>()).get("Cookie"));
        // no cookie -> empty map
        assertTrue(m.get(URI.create("https://none.example.net/"), new HashMap<String, List<String>>()).isEmpty());
        // get with null arguments throws
        try {
            m.get(uri, null);
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // There is no cookie store to hand out, so callers must go through put and get.
            m.getCookieStore();
            throw new AssertionError("expected UnsupportedOperationException");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
