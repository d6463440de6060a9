/*
 * Holds a title tagged with a country code and a language code, and is built either empty or from
 * a JSON object.
 */
package app.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class LocalizedText implements Comparable<LocalizedText> {

    private String countryCode = "";
    private String languageCode = "";
    private String title = "";

    public LocalizedText() {

    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }


    public String getTitle() {
        return title;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the three keys in order, and if any one is missing, getString throws and the catch
     * only prints the trace. The steps after it are then skipped: with no "title" key, the two
     * codes read so far are kept, title stays "", and neither the Android override nor the "en"
     * fallback runs.
     */
    public LocalizedText(JSONObject jsonObject) {
        try {
            countryCode = jsonObject.getString("country_code");
            languageCode = jsonObject.getString("language_code");
            title = jsonObject.getString("title");

            //Android-specific language code overrides the general one when present
            if (jsonObject.has("language_code_android")) {
                languageCode = jsonObject.getString("language_code_android");
            }

            //Force set language to en if language code is empty;
            languageCode = languageCode.length() == 0 ? "en" : languageCode;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int compareTo(@NonNull LocalizedText localizedText) {
        return 0;
    }
}
