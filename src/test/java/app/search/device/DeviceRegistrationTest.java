package app.search.device;

import app.TestBackendRule;

import android.app.Activity;
import android.provider.Settings;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.utils.AppUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Price-testing device registration and session refresh against a MockWebServer at AppConfig.BASE_API_URL. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    private final MockWebServer server = backend.server;

    @After
    public void tearDown() throws Exception {
        Customer.currentUser = null;
    }

    @Test
    public void registerDeviceSavesItsIdAndTokenAndRefreshSendsThemBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        Customer customer = new Customer();
        customer.id = "cust-7";
        Customer.currentUser = customer;
        server.enqueue(new MockResponse().setBody("{device_id:'dev-1',session_token:'tok-1'}"));
        DeviceRegistration.registerDevice(activity);
        waitFor(() -> "tok-1".equals(DeviceRegistration.getSessionToken(activity)));
        assertEquals("dev-1", DeviceRegistration.getDeviceId(activity));
        RecordedRequest register = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", register.getMethod());
        assertEquals("/v4/priceTesting?appId=app-1", register.getPath());
        String url = AppConfig.BASE_API_URL + "/v4/priceTesting?appId=app-1";
        assertEquals(AppUtils.buildAuthToken(AppUtils.generateHash(url)), register.getHeader("Authorization"));
        JSONObject body = new JSONObject(register.getBody().readUtf8());
        assertEquals("cust-7", body.getString("customer_id"));
        assertEquals("android-1", body.getString("fingerprint"));
        assertTrue(body.getInt("current_width") > 0);

        server.enqueue(new MockResponse().setBody("{session_token:'tok-2'}"));
        DeviceRegistration.refreshSession(activity);
        waitFor(() -> "tok-2".equals(DeviceRegistration.getSessionToken(activity)));
        RecordedRequest refresh = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", refresh.getMethod());
        assertEquals("/v4/priceTesting/dev-1?appId=app-1", refresh.getPath());
        assertEquals("tok-1", refresh.getHeader("x-leaflet-session-token"));

        server.enqueue(new MockResponse().setBody("{message:'no device'}"));
        DeviceRegistration.registerDevice(activity);
        server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("an answer without a device id keeps the saved one", "dev-1", DeviceRegistration.getDeviceId(activity));
    }
}
