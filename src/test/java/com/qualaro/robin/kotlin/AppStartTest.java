/*
 * Drives the app's launch in Robolectric against a MockWebServer that answers the store-data
 * request: each test queues responses, builds the launcher activity and pumps the main looper
 * until the splash reacts. The first test follows a good load from the launcher intent to
 * HomeActivity, the second expects an inactive or maintenance store to keep the splash open with
 * its message, and the third fails the first load and retries from the dialog.
 * AppConfig.BASE_API_URL is pointed at the server before each test, and it and the store flags are
 * put back after, so no test inherits another's settings.
 */
package com.qualaro.robin.kotlin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final String baseUrl = AppConfig.BASE_API_URL;
    // One backend for the class: the splash's repository is created once per process and keeps its first address.
    private static MockWebServer backend;

    @Before
    public void startBackend() throws Exception {
        // The server is started only on the first test and then reused, so its URL stays the same
        // for the whole class and its request count keeps growing across tests.
        if (backend == null) {
            backend = new MockWebServer();
            backend.start();
        }
        // Set again on every test because resetStore puts the real address back after each one.
        AppConfig.BASE_API_URL = backend.url("/").toString();
    }

    @After
    public void resetStore() {
        // Returns the global store flags to active and out of maintenance after every test, so
        // results do not depend on the order the runner picks.
        AppConfig.BASE_API_URL = baseUrl;
        AppConfig.STORE_IS_ACTIVE = true;
        AppConfig.MAINTENANCE_MODE_ON = false;
    }

    /**
     * The extra text is spliced in raw as further JSON members before the closing brace, for
     * example storeData("\"isActive\":false") ends in ...}},"isActive":false}, so it must already
     * be valid JSON with escaped quotes.
     */
    private static String storeData(String extra) {
        return "{\"appid\":\"jayleighs\",\"platform\":\"Shopify\",\"storeUrl\":\"https://shop.example\",\"name\":\"Jay Shop\","
                + "\"isTrial\":false,\"priceFormat\":\"USD\",\"pages\":{},\"default-pages\":{\"product-page\":{\"flags\":{}},"
                + "\"cart_page\":{\"flags\":{\"shopify_mchannel_enabled\":true}}}," + extra + "}";
    }

    /**
     * Restricted to the app's package so queryIntentActivities returns only this app's launcher
     * entry.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jayleighs");
    }

    /**
     * Polls at most 300 rounds, each advancing the paused main looper by 10 ms of fake time and
     * sleeping 5 ms of real time so background network threads can deliver. It returns silently on
     * timeout (about 3 s fake, 1.5 s real), leaving the next assertion to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void launcherLoadsTheStoreAndOpensHome() throws Exception {
        // The first launcher match must be the splash, which shows the manifest routes launches
        // there.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcherIntent(), 0).get(0);
        assertEquals(SplashActivityKt.class.getName(), launcher.activityInfo.name);
        assertSame(RuntimeEnvironment.getApplication(), MyApplicationKt.app.getInstance());
        // One good response is queued and the splash's single store-data request consumes it.
        backend.enqueue(new MockResponse().setBody(storeData("\"isActive\":true")));

        SplashActivityKt splash = Robolectric.buildActivity(SplashActivityKt.class, launcherIntent()).setup().get();
        // the splash background is the app's bg_splash image (one a bitmap decoder reads), loaded through Picasso
        ImageView background = splash.findViewById(R.id.splash_background);
        // The image loads asynchronously, so the drawable is null until the looper has been run.
        idleUntil(() -> background.getDrawable() != null);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        // Decoding the raw resource with ImageIO checks that the file is a real bitmap, not only
        // that some drawable was set.
        assertNotNull(ImageIO.read(splash.getResources().openRawResource(R.drawable.bg_splash)));
        // The splash finishing is the sign that the load succeeded and the next activity was
        // started.
        idleUntil(splash::isFinishing);

        assertTrue(backend.takeRequest().getPath().startsWith("/v2/storedata?appid=jayleighs"));
        assertEquals("Jay Shop", AppConfig.APP_NAME);
        // getNextStartedActivity pops the intent the splash started, so it can be read only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Building HomeActivity from that exact intent checks that it starts with what the splash
        // passed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        assertSame(home.get(), HomeActivity.instance);
        // Running the full teardown lifecycle checks that destroy clears the static
        // HomeActivity.instance.
        home.pause().stop().destroy();
        assertNull(HomeActivity.instance);
    }

    @Test
    public void closedOrMaintainedStoreStopsAtTheSplashWithItsMessage() throws Exception {
        // Each case pairs a raw JSON fragment for storeData with the name of the string resource
        // the splash should show.
        String[][] cases = {{"\"isActive\":false", "store_inactive_message"}, {"\"isActive\":true,\"maintenanceMode\":true", "maintenance_message"}};
        for (String[] store : cases) {
            backend.enqueue(new MockResponse().setBody(storeData(store[0])));
            SplashActivityKt splash = Robolectric.buildActivity(SplashActivityKt.class, launcherIntent()).setup().get();
            TextView message = splash.findViewById(R.id.splash_message);
            idleUntil(() -> message.getText().length() > 0);

            // getIdentifier resolves the resource by name at run time and returns 0 for an unknown
            // name, which would make getString throw.
            int expected = splash.getResources().getIdentifier(store[1], "string", splash.getPackageName());
            assertEquals(splash.getString(expected), message.getText().toString());
            // Stays on the splash: it does not finish and it starts no activity.
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void failedLoadOffersRetryThatLoadsAgain() throws Exception {
        // Taken as a baseline because the shared server still counts the requests of earlier
        // tests.
        int requests = backend.getRequestCount();
        // Queue order matters: the 500 answers the first load and the store data answers the
        // retry.
        backend.enqueue(new MockResponse().setResponseCode(500));
        backend.enqueue(new MockResponse().setBody(storeData("\"isActive\":true")));

        SplashActivityKt splash = Robolectric.buildActivity(SplashActivityKt.class, launcherIntent()).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(splash.isFinishing());

        // The positive button triggers a second load, which gets the second queued response.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(splash::isFinishing);
        // Exactly two new requests: the failed load and the retry.
        assertEquals(requests + 2, backend.getRequestCount());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

}
