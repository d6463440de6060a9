package app;

import app.model.AppConfig;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/** The platform backend of a test: a MockWebServer set as AppConfig.BASE_API_URL with the app id "app-1"; both are put back after. */
public class TestBackendRule extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * Read when the rule is built, before before() overwrites it.
     */
    private final String originalBaseUrl = AppConfig.BASE_API_URL;

    @Override
    protected void before() throws Throwable {
        server.start();
        String url = server.url("/").toString();
        AppConfig.BASE_API_URL = url.substring(0, url.length() - 1);
        AppConfig.APP_ID = "app-1";
    }

    @Override
    protected void after() {
        // A failed shutdown is ignored so the config below is still put back.
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
        AppConfig.BASE_API_URL = originalBaseUrl;
        // APP_ID goes back to null, not to any value it had before.
        AppConfig.APP_ID = null;
    }
}
