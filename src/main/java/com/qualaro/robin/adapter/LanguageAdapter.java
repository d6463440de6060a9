/*
 * Lists the languages in Translation.LanguageStore.languages for a language picker, each row
 * showing the title, a check mark on the selected language and, when allowed, a country flag. On
 * each getView it rereads the multi_language add-on settings and decides the check mark from the
 * stored selected_language preference. It then looks up the flag drawable by name from the entry's
 * country code. Row count and items come straight from the shared static list on each call, and a
 * failed flag lookup hides the flag instead of breaking the row.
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

import app.core.model.FeatureConfig;

import com.jayleighs.R;
import com.qualaro.robin.cart.PrefsHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts true and keeps its last value when the config has no show_flag key or cannot be read.
     */
    boolean showFlag = true;

    class LanguageViewHolder {
        FontTextView titleText;
        ImageView flagImage;
        ImageView selectedIcon;

        LanguageViewHolder() {
        }
    }

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Throws inside the try when addonConfigJson has no multi_language object; the exception is
     * printed and showFlag is left unchanged.
     */
    void loadConfig() {
        try {
            JSONObject addJ = FeatureConfig.addonConfigJson.getJSONObject("multi_language");
            if (addJ.has("show_flag")) {
                this.showFlag = addJ.getBoolean("show_flag");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A row is marked when its country code equals the stored selected_language. Failing that, a
     * stored "en" marks the entry titled English and a stored "ar" marks the entry titled Arabic;
     * any other value leaves the row unmarked.
     */
    void updateSelection(LanguageViewHolder holder, int position) {
        String selectedLang = PrefsHelper.getString("selected_language");
        if (selectedLang.equals(Translation.LanguageStore.languages.get(position).getCountryCode())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else if (selectedLang.equals("en")) {
            if (Translation.LanguageStore.languages.get(position).getTitle().equals("English")) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } else if (selectedLang.equals("ar")) {
            if (Translation.LanguageStore.languages.get(position).getTitle().equals("Arabic")) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    public int getCount() {
        return Translation.LanguageStore.languages.size();
    }

    public Object getItem(int position) {
        return Translation.LanguageStore.languages.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LanguageViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (view == null) {
            view = mInflater.inflate(R.layout.template_multilanguage_popup, null);
            holder = new LanguageViewHolder();
            holder.titleText = (FontTextView) view.findViewById(R.id.lang_title);
            holder.flagImage = (ImageView) view.findViewById(R.id.flag_img);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.ivLanguageSelect);
            view.setTag(holder);
        } else {
            holder = (LanguageViewHolder) view.getTag();
        }
        loadConfig();
        // Runs on every call, so the check mark is recomputed for a recycled row that may have
        // been marked for a different language.
        updateSelection(holder, position);
        holder.titleText.setText(Translation.LanguageStore.languages.get(position).getTitle());
        try {
            MyApplicationKt.AppProvider app = MyApplicationKt.appProvider;
            Resources ress = app.getApplication().getResources();
            // The resource name is "flag_" plus the lowercased country code. An unknown name makes
            // getIdentifier return 0 and getDrawable throw, which the catch below turns into a
            // hidden flag.
            Drawable drawable = ress.getDrawable(ress.getIdentifier("flag_" + Translation.LanguageStore.languages.get(position).getCountryCode().toLowerCase(), "drawable", app.getApplication().getPackageName()));
            if (drawable != null) {
                holder.flagImage.setImageDrawable(drawable);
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
