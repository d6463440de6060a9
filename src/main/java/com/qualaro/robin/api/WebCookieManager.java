package com.qualaro.robin.api;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * java.net.CookieManager backed by the Android WebView cookie manager.
 * <p>
 * Cookies received in HTTP responses are written to the WebView cookie store,
 * and cookies from that store are sent with later requests, so HTTP requests
 * and web views share one session.
 */
public class WebCookieManager extends java.net.CookieManager
{

    /**
     * Cookies are read and written through the WebView's shared singleton cookie store.
     */
    private android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();

    /**
     * The store argument is ignored; cookie storage lives in the WebView store.
     */
    public WebCookieManager(CookieStore store, CookiePolicy cookiePolicy)
    {
        super(null, cookiePolicy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException
    {
        // Null arguments are silently ignored here, while get throws on them.
        if ((uri == null) || (stringListMap == null))
            return;

        String url = uri.toString();
        for (String key : stringListMap.keySet())
        {
            // Header names match case-insensitively. Each raw header value is handed to the
            // WebView store for the full request URL.
            if ((key != null) && (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie")))
            {
                for (String value : stringListMap.get(key))
                {
                    cookieManager.setCookie(url, value);
                }
            }
        }
    }

    /**
     * Callers needing to inspect or clear cookies must use android.webkit.CookieManager directly.
     */
    @Override
    public CookieStore getCookieStore()
    {
        // android webkit takes care of cookieStore
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> stringListMap) throws IOException
    {
        // make sure our args are valid
        if ((uri == null) || (stringListMap == null))
            throw new IllegalArgumentException("Argument is null");

        // save our url once
        String url = uri.toString();

        // prepare our response

        Map<String, List<String>> res = new HashMap<>();

        // get the cookie
        String cookie = cookieManager.getCookie(url);

        // return it
        if (cookie != null)
        {
            // The WebView returns all matching cookies as one string, sent as a single Cookie
            // header. With no cookies the map is empty, and the request headers passed in are
            // never read.
            res.put("Cookie", Arrays.asList(cookie));
        }
        return res;
    }
}
