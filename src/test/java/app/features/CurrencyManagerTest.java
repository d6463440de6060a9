package app.features;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppConfig;
import app.model.AppConfig2;

import com.jayleighs.R;
import com.qualaro.robin.cart.PrefsHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Multi-currency: the store's currencies from the add-on config and the backend, and the currency picker. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyManagerTest {
    private final String originalBaseUrl = AppConfig.BASE_API_URL;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        AppConfig.BASE_API_URL = url.substring(0, url.length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = originalBaseUrl;
        AppConfig2.multiCurrencyEnabled = false;
        AppConfig2.addonConfigJson = null;
        AppConfig2.isoCurrencyCode = "";
        CurrencyManager.currencies = new ArrayList<>();
        CurrencyManager.currenciesJson = null;
        CurrencyManager.baseCurrency = null;
        PrefsHelper.putString("selected_currency_code", "");
        PrefsHelper.putString("selected_currency_format", "");
    }

    @Test
    public void multiCurrencyLoadsTheStoresCurrenciesAndRates() throws Exception {
        AppConfig2.addonConfigJson = new JSONObject("{multi_currency:{base_currency:'USD',currencies:["
                + "{country_code:'US',currency_code:'USD',currency_format:'${{amount}}'},{country_code:'GB',currency_code:'GBP',currency_format:'£{{amount}}'}]}}");
        CurrencyManager.loadMultiCurrency();
        assertEquals("switched off: nothing loaded", 0, CurrencyManager.currencies.size());

        AppConfig2.multiCurrencyEnabled = true;
        server.enqueue(new MockResponse().setBody("{currencies:{GBP:0.79,USD:1}}"));
        CurrencyManager.loadMultiCurrency();
        assertEquals("USD", CurrencyManager.baseCurrency);
        assertEquals("GBP", CurrencyManager.currencies.get(1).currencyCode);
        assertEquals("£{{amount}}", CurrencyManager.currencies.get(1).currencyFormat);
        waitFor(() -> CurrencyManager.currenciesJson != null);
        assertEquals(0.79, CurrencyManager.currenciesJson.getDouble("GBP"), 0.0001);
        assertEquals("/v1/getMultiCurrency", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void currencyPickerSavesTheChosenCurrencyAndRecreatesTheScreen() throws Exception {
        CurrencyManager.Currency usd = new CurrencyManager.Currency();
        usd.countryCode = "US";
        usd.currencyCode = "USD";
        usd.currencyFormat = "${{amount}}";
        CurrencyManager.Currency eur = new CurrencyManager.Currency();
        eur.countryCode = "DE";
        eur.currencyCode = "EUR";
        eur.currencyFormat = "{{amount}} €";
        CurrencyManager.currencies.add(usd);
        CurrencyManager.currencies.add(eur);
        AppConfig2.addonConfigJson = new JSONObject("{multi_currency:{show_flag:false}}");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        CurrencyManager.showCurrencyDialog(host, host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.currency_lists);
        assertEquals("EUR", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lang_title)).getText().toString());

        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("EUR", AppConfig2.isoCurrencyCode);
        assertEquals("EUR", PrefsHelper.getString("selected_currency_code"));
        assertEquals("{{amount}} €", PrefsHelper.getString("selected_currency_format"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotSame("the screen is recreated in the new currency", host, controller.get());
    }
}
