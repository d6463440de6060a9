package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

/**
 * Stand-in for the Intercom SDK's client (a support-chat service; the called members only). The served
 * io.intercom.android:intercom-sdk-base:9.1.0 needs com.intercom:twig and com.google.android:flexbox, which are not
 * served, so it neither passes aapt nor runs here. As the real one, client() throws until initialize(...) is called
 * with the merchant's Intercom keys; the messenger itself is a service that is not reachable here.
 */
public abstract class Intercom {
    public enum Visibility { VISIBLE, GONE }

    private static Intercom instance;

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (instance == null) instance = new Intercom() { };
    }

    public static synchronized Intercom client() {
        if (instance == null) throw new IllegalStateException("Intercom has no client before initialize");
        return instance;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void logEvent(String name, java.util.Map<String, ?> metaData) {
    }

    public void setLauncherVisibility(Visibility visibility) {
    }

    public void handlePushMessage() {
    }
}
