/*
 * Checks how CreditHistoryAdapter shows a store credit given in cents, using the static price
 * settings in AppConfig and PriceFormatter. Each case sets the currency, its side, the comma flag
 * and the decimal places, then renders a one-row list and reads its credit text. For example,
 * 123456 cents is 1234.56, shown as "$1,234.56", "1.234,56kr" or "€1,235" depending on those
 * settings. The settings are saved before each test and written back afterwards.
 */
package com.qualaro.robin.adapter;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppConfig;
import app.model.StoreCredit;

import com.jayleighs.R;
import com.qualaro.utils.PriceFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditHistoryAdapterTest {
    /**
     * The store format values found before the test, kept so restoreStoreFormat can write them
     * back.
     */
    private String prefix;
    private String suffix;
    private Boolean comma;
    private int places;

    @Before
    public void saveStoreFormat() {
        prefix = AppConfig.getPriceFormat();
        suffix = AppConfig.getrPriceFormat();
        comma = AppConfig.currency_comma_enabled;
        places = AppConfig.currencyDecimalPlaces;
    }

    @After
    public void restoreStoreFormat() {
        AppConfig.setPriceFormat(prefix);
        AppConfig.setrPriceFormat(suffix);
        AppConfig.currency_comma_enabled = comma;
        AppConfig.currencyDecimalPlaces = places;
        // The separators are not saved; they are reset to empty, the same value applyStoreFormat
        // gives them.
        PriceFormatter.groupingSeparator = "";
        PriceFormatter.decimalSeparator = "";
    }

    /** The store's price fields as JsonParser.applyStoreConfig sets them (separators not given). */
    private static void applyStoreFormat(String currency, boolean priceSuffix, boolean commaEnabled, int decimalPlaces) {
        // priceSuffix decides which side holds the currency. For example, "kr" with priceSuffix
        // true goes into the suffix field and leaves the prefix empty.
        AppConfig.setPriceFormat(priceSuffix ? "" : currency);
        AppConfig.setrPriceFormat(priceSuffix ? currency : "");
        AppConfig.currency_comma_enabled = commaEnabled;
        AppConfig.currencyDecimalPlaces = decimalPlaces;
        // With both separators empty, the expected outputs below show the comma flag alone
        // choosing them: "," then "." when false, and "." then "," when true.
        PriceFormatter.groupingSeparator = "";
        PriceFormatter.decimalSeparator = "";
    }

    /** The credit text of the history row for a credit given in cents. */
    private static String shownCredit(String cents) {
        // A fresh activity and list for each call, so no row from an earlier format is reused.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new CreditHistoryAdapter(activity, Collections.singletonList(
                new StoreCredit("c1", cents, "0", "order", "", "2024-05-01", "", "", "null"))));
        activity.setContentView(list);
        // A ListView creates its row views only once it is measured and laid out, which
        // getChildAt(0) needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(R.id.credit_text)).getText().toString();
    }

    @Test
    public void creditRowShowsAmountInTheStoresPriceFormat() {
        applyStoreFormat("$", false, false, -1);
        assertEquals("$1,234.56", shownCredit("123456"));
        // With -1 decimal places, 50000 cents (500.00) drops its zero fraction, while 123456 above
        // keeps ".56".
        assertEquals("$500", shownCredit("50000"));

        applyStoreFormat("kr", true, true, 2);
        assertEquals("1.234,56kr", shownCredit("123456"));
        // With 2 decimal places, zeros are kept, and comma mode swaps the separators, so 500.00
        // becomes "500,00".
        assertEquals("500,00kr", shownCredit("50000"));

        applyStoreFormat("€", false, false, 0);
        // With 0 places, 1234.56 is rounded to 1235 and then grouped as "1,235".
        assertEquals("€1,235", shownCredit("123456"));
    }
}
