/*
 * Looks up store texts and the app's language, all read fresh from AppConfig and preferences on
 * each call, so nothing here is cached. Every text lookup funnels into translate(key,
 * defaultText), which reads rootJson's "translations" object; the one-argument forms pass "" as
 * the default. getTranslatedName and translateHtml apply that lookup to config objects that pair a
 * "name" with a "translate_key". getselectedLanguage feeds applyLocale, which changes both the
 * context's Resources and the JVM default locale.
 */
package com.qualaro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.model.AppConfig;
import app.model.LocalizedText;

import com.qualaro.robin.cart.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.AbstractList;
import java.util.List;
import java.util.Locale;

/** The store's texts by translation key (from the applied store config, AppConfig.rootJson "translations"; the files call the one lookup under many names, falling back to the caller's default or "") and the app's language (the user's "selected_language", else AppConfig.defaultLanguage). */
public class Translation {

    /** The store's languages, read from the applied config (addonconfig "multi_language", array "languages"). */
    public static class LanguageStore {
        /**
         * A read-only live view rather than a copy. Each size() and get() call re-reads
         * AppConfig.addonConfigJson, so the list follows whatever config is applied at that
         * moment. Each get() builds a new LocalizedText.
         */
        public static final List<LocalizedText> languages = new AbstractList<LocalizedText>() {
            @Override
            public LocalizedText get(int index) {
                return new LocalizedText(list().optJSONObject(index));
            }

            @Override
            public int size() {
                return list().length();
            }

            private JSONArray list() {
                // Any missing level (no addon config, no "multi_language", no "languages") yields
                // an empty array, so size() is 0 and iteration yields nothing.
                JSONObject multiLanguage = AppConfig.addonConfigJson == null ? null : AppConfig.addonConfigJson.optJSONObject("multi_language");
                JSONArray languages = multiLanguage == null ? null : multiLanguage.optJSONArray("languages");
                return languages == null ? new JSONArray() : languages;
            }
        };
    }

    /**
     * An empty translation counts as missing, and so does a null key. With translations
     * {"cart":"Panier","buy":""}, translate("cart","Cart") gives "Panier", translate("buy","Buy")
     * gives "Buy", and translate("x","X") gives "X".
     */
    public static String translate(String key, String defaultText) {
        JSONObject translations = AppConfig.rootJson == null ? null : AppConfig.rootJson.optJSONObject("translations");
        String text = translations == null || key == null ? "" : translations.optString(key, "");
        // defaultText is returned as given, so a null default comes back as null.
        return text.isEmpty() ? defaultText : text;
    }

    public static String translate(String key) {
        return translate(key, "");
    }

    public static String translateWithDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String translateOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getText(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getTextOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getString(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getTranslation(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getTranslation(String key) {
        return translate(key, "");
    }

    public static String getTranslationOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String getTranslatedText(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String fetchTranslation(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String fetchTranslation(String key) {
        return translate(key, "");
    }

    public static String localize(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String resolve(String key) {
        return translate(key, "");
    }

    public static String resolveOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String valueOrDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String orDefault(String key, String defaultText) {
        return translate(key, defaultText);
    }

    public static String orEmpty(String key) {
        return translate(key, "");
    }

    /** An object with "name" and maybe "translate_key" (a category, a page, a widget title): its text in the app's language. */
    public static String getTranslatedName(JSONObject item) {
        // Without a "translate_key" the key is "", so the item's own name is returned unless the
        // translations hold an entry under "".
        return translate(item.optString("translate_key", ""), item.optString("name", ""));
    }

    public static String getTitleText(JSONObject title) {
        return getTranslatedName(title);
    }

    /** Replaces in the html each text of the data items ("name") that has a "translate_key" by its translation. */
    public static String translateHtml(String html, JSONArray data) {
        // Uses plain substring replacement of every occurrence, in data order, so a name that also
        // appears inside other text or markup is replaced there as well. Later items see the
        // result of earlier replacements. For example, "<b>Shoes</b>" with
        // {"name":"Shoes","translate_key":"shoes"} and shoes mapped to "Chaussures" becomes
        // "<b>Chaussures</b>". An untranslated name is replaced by itself.
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null && item.optString("name", "").length() > 0) {
                html = html.replace(item.optString("name"), getTranslatedName(item));
            }
        }
        return html;
    }

    public static String getselectedLanguage() {
        String language = PrefsHelper.getString("selected_language");
        // A missing or empty "selected_language" preference means the store's default language
        // applies.
        return language == null || language.isEmpty() ? AppConfig.defaultLanguage : language;
    }

    public static String getLanguageCode() {
        return getselectedLanguage();
    }

    public static String getStoreLanguageCode() {
        return getselectedLanguage();
    }

    public static String getLanguage() {
        return getselectedLanguage();
    }

    public static String currentLanguage() {
        return getselectedLanguage();
    }

    /** Puts the app's resources (and the default locale) in the selected language. */
    public static void applyLocale(Context context) {
        Locale locale = new Locale(getselectedLanguage());
        // Changing the default locale also changes PriceFormatter's separators when its English
        // format is off, because it reads Locale.getDefault().
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, then writes it back through
        // updateConfiguration, so the change applies to this context's Resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
