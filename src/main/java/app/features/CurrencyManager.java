/*
 * Holds the store's currency options in static fields and lets the user pick one.
 * loadMultiCurrency reads a base currency and a list of Currency entries from
 * AppConfig.addonConfigJson when multi-currency is enabled, then starts a network fetch that fills
 * currenciesJson later, when the response arrives. showCurrencyDialog shows a list in a dialog;
 * tapping a row uses its position as an index into currencies, saves that entry's code and format,
 * and recreates the host activity. loadMultiCurrency has to run before the dialog is used;
 * otherwise currencies holds only its last assigned value, starting as an empty list.
 */
package app.features;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.adapter.CurrencyAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.PrefsHelper;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyManager {
    /**
     * Raw "currencies" object from the last successful fetch; null until a response carrying that
     * key arrives, and left as it was when the fetch reports an error.
     */
    public static JSONObject currenciesJson;
    /**
     * Replaced as a whole by loadMultiCurrency rather than cleared and refilled, so code still
     * holding the old list sees it unchanged. Row positions in the currency dialog index into this
     * list.
     */
    public static List<Currency> currencies = new ArrayList<>();
    /**
     * Set from the config's base_currency; null until loadMultiCurrency finds a multi_currency
     * block.
     */
    public static String baseCurrency;

    /**
     * One selectable currency; the fields start as empty strings, so they are not null before
     * parsing assigns them.
     */
    public static class Currency{
        public String countryCode="";
        public String currencyCode="";
        public String currencyFormat="";
    }

    /**
     * The callback runs after this method returns, so currenciesJson is not set yet when the call
     * ends. A body without a "currencies" key throws inside onSuccess; the exception is printed
     * and the old value stays.
     */
    private static void fetchMultiCurrency() {
        StoreApi.fetchJson(AppConfig.BASE_API_URL + "/v1/getMultiCurrency",new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                try {
                    currenciesJson = body.getJSONObject("currencies");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }

        });

    }

    /**
     * Does nothing unless multi-currency is enabled. A missing base_currency or currencies key
     * throws before the new list is assigned, so the old list stays, and the catch also skips the
     * network fetch. With the feature on but no multi_currency block, only the fetch runs.
     */
    public static void loadMultiCurrency() {
        try {
            if(AppConfig.multiCurrencyEnabled) {
                if (AppConfig.addonConfigJson.has("multi_currency")) {
                    JSONObject multiCurrObj = AppConfig.addonConfigJson.getJSONObject("multi_currency");

                    baseCurrency=multiCurrObj.getString("base_currency");
                    JSONArray multiCurrencyArr = multiCurrObj.getJSONArray("currencies");
                    List<Currency> newCurrencies = new ArrayList<>();
                    for (int i = 0; i < multiCurrencyArr.length(); i++) {
                        // Each entry is parsed on its own, so one missing country_code,
                        // currency_code or currency_format drops only that entry. For example,
                        // three entries with the second lacking currency_format give a list of
                        // two.
                        try {
                            JSONObject currencyObj = multiCurrencyArr.getJSONObject(i);
                            Currency currency = new Currency();
                            currency.countryCode = currencyObj.getString("country_code");
                            currency.currencyCode = currencyObj.getString("currency_code");
                            currency.currencyFormat = currencyObj.getString("currency_format");
                            newCurrencies.add(currency);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    currencies = newCurrencies;
                }
                fetchMultiCurrency();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building the dialog, such as a missing view id, is caught and printed, and
     * no dialog appears.
     */
    public static void showCurrencyDialog(Context context, Activity hostActivity) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.currencies_pop_up);
            ListView currencyList = (ListView) dialog.findViewById(R.id.currency_lists);
            ImageView close_icon = (ImageView) dialog.findViewById(R.id.close_icon);
            TextView language_text = (FontTextView) dialog.findViewById(R.id.language_text);
            BaseAdapter adapter = new CurrencyAdapter(context);
            currencyList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            language_text.setText(Translation.getTranslation(AlertStrings.Companion.getSelectCurrencyKey(),context.getResources().getString(R.string.select_currency_text)));
            dialog.show();
            close_icon.setOnClickListener(v -> dialog.dismiss());
            currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is used directly as an index into currencies, so the
                    // adapter's rows must be in the same order as that list.
                    dialog.dismiss();
                    String selectedCurrCode = "";
                    String selectedCurrFormat = "";
                    selectedCurrFormat = currencies.get(position).currencyFormat;
                    selectedCurrCode = currencies.get(position).currencyCode;
                    // isoCurrencyCode changes the currency in the running app at once, while the
                    // two preference entries store the chosen format and code.
                    AppConfig.isoCurrencyCode = currencies.get(position).currencyCode;
                    PrefsHelper.putString("selected_currency_format", selectedCurrFormat);
                    PrefsHelper.putString("selected_currency_code", selectedCurrCode);
                    try {
                        // Recreation is scheduled 400 ms later through a Handler on the UI thread,
                        // not run inside this click callback. Recreating rebuilds the activity, so
                        // its screen is drawn again with the new currency setting. A failure to
                        // recreate is only printed.
                        hostActivity.runOnUiThread(() -> new Handler().postDelayed(() -> {
                            try {
                                hostActivity.recreate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 400));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
