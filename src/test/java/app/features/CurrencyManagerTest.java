/*
 * Checks that loading multi-currency data does nothing while the feature flag is off and, once the
 * flag is on, fills CurrencyManager's static rate table from the mock backend. The test changes
 * static fields of AppConfig and CurrencyManager, and tearDown puts them back to their off values
 * along with the two saved currency preferences. The backend rule supplies the server, and each
 * response queued on it answers the next request the app sends.
 */
package app.features;

import app.TestBackendRule;
import app.model.AppConfig;

import com.qualaro.robin.cart.PrefsHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;

/** Multi-currency: nothing while switched off, the rates from the backend (the account test takes the currency list). */
@RunWith(RobolectricTestRunner.class)
public class CurrencyManagerTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    /**
     * Taken from the rule when the test instance is built, so the test and the rule share one mock
     * backend.
     */
    private final MockWebServer server = backend.server;

    /**
     * Without these resets, a loaded rate table, a filled currency list or the enabled flag would
     * carry into later tests that read the same statics.
     */
    @After
    public void tearDown() throws Exception {
        AppConfig.multiCurrencyEnabled = false;
        AppConfig.addonConfigJson = null;
        AppConfig.isoCurrencyCode = "";
        CurrencyManager.currencies = new ArrayList<>();
        CurrencyManager.currenciesJson = null;
        CurrencyManager.baseCurrency = null;
        PrefsHelper.putString("selected_currency_code", "");
        PrefsHelper.putString("selected_currency_format", "");
    }

    @Test
    public void multiCurrencyLoadsTheRatesOnlyWhenSwitchedOn() throws Exception {
        AppConfig.addonConfigJson = new JSONObject("{multi_currency:{base_currency:'USD',currencies:["
                + "{country_code:'US',currency_code:'USD',currency_format:'${{amount}}'},{country_code:'GB',currency_code:'GBP',currency_format:'£{{amount}}'}]}}");
        // multiCurrencyEnabled is not yet true here, so the list must stay empty even though a
        // full addon config with two currencies is present.
        CurrencyManager.loadMultiCurrency();
        assertEquals("switched off: nothing loaded", 0, CurrencyManager.currencies.size());

        AppConfig.multiCurrencyEnabled = true;
        // The response is queued before the call so that the request made by the load gets GBP
        // 0.79 and USD 1.
        server.enqueue(new MockResponse().setBody("{currencies:{GBP:0.79,USD:1}}"));
        CurrencyManager.loadMultiCurrency();
        // The rates arrive asynchronously, so the test polls until currenciesJson is set rather
        // than asserting right after the call.
        waitFor(() -> CurrencyManager.currenciesJson != null);
        assertEquals(0.79, CurrencyManager.currenciesJson.getDouble("GBP"), 0.0001);
        // The recorded request confirms the endpoint the load used once the rates have arrived.
        assertEquals("/v1/getMultiCurrency", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
