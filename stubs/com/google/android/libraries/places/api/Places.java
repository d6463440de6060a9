package com.google.android.libraries.places.api;

import android.content.Context;

/** Stand-in for the Google Places SDK entry (com.google.android.libraries.places is not served here; it is a Google
 *  web service that needs the merchant's API key): it only remembers that it was initialised with a key. */
public final class Places {
    private static String apiKey;

    private Places() {}

    /**
     * This stub ignores the context, unlike the Places SDK, which uses it to set up its client.
     */
    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
