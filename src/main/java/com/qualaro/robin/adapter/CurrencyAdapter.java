/*
 * Lists the currencies held in the static CurrencyManager.currencies list for a currency picker,
 * each row showing the currency code and, when allowed, a country flag. Row count and items are
 * read straight from that shared list on each call, so the list must not change between getCount
 * and getView without a redraw. On each getView the multi_currency add-on settings are reread
 * through loadConfig, and the flag drawable is then looked up by name from the country code. A
 * failure in that lookup hides the flag instead of breaking the row.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.features.CurrencyManager;
import app.core.model.FeatureConfig;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts true and keeps its last value when the config has no show_flag key or cannot be read.
     */
    boolean showFlag = true;

    class CurrencyViewHolder {
        FontTextView titleText;
        ImageView flagImage;

        CurrencyViewHolder() {
        }
    }

    public CurrencyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Throws inside the try when addonConfigJson has no multi_currency object; the exception is
     * printed and showFlag is left unchanged.
     */
    void loadConfig() {
        try {
            JSONObject addJ = FeatureConfig.addonConfigJson.getJSONObject("multi_currency");
            if (addJ.has("show_flag")) {
                this.showFlag = addJ.getBoolean("show_flag");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return CurrencyManager.currencies.size();
    }

    public Object getItem(int position) {
        return CurrencyManager.currencies.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        CurrencyViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (view == null) {
            view = mInflater.inflate(R.layout.template_multicurrency_popup, null);
            holder = new CurrencyViewHolder();
            holder.titleText = (FontTextView) view.findViewById(R.id.lang_title);
            holder.flagImage = (ImageView) view.findViewById(R.id.flag_img);
            view.setTag(holder);
        } else {
            holder = (CurrencyViewHolder) view.getTag();
        }
        loadConfig();
        holder.titleText.setText(CurrencyManager.currencies.get(position).currencyCode);
        try {
            MyApplicationKt.AppProvider app = MyApplicationKt.appProvider;
            Resources ress = app.getApplication().getResources();
            // The resource name is "flag_" plus the lowercased country code, so "US" gives
            // flag_us. An unknown name makes getIdentifier return 0 and getDrawable throw, which
            // the catch below turns into a hidden flag.
            Drawable drawable = ress.getDrawable(ress.getIdentifier("flag_" + CurrencyManager.currencies.get(position).countryCode.toLowerCase(), "drawable", app.getApplication().getPackageName()));
            if (drawable != null) {
                holder.flagImage.setImageDrawable(drawable);
                // show_flag only matters once a drawable was found; without one the flag is hidden
                // either way.
                if (this.showFlag) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.flagImage.setVisibility(View.GONE);
                }
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.flagImage.setVisibility(View.GONE);
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return view;
    }
}
