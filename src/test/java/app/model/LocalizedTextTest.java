package app.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalizedTextTest {

    @Test
    public void localizedTextLanguageRules() throws Exception {
        // Android-specific code overrides the general one
        assertEquals("zh-rTW", new LocalizedText(new JSONObject().put("country_code", "TW")
                .put("language_code", "zh").put("language_code_android", "zh-rTW").put("title", "t")).getLanguageCode());
        // empty language code falls back to "en" (also when the Android override is empty)
        assertEquals("en", new LocalizedText(new JSONObject().put("country_code", "US")
                .put("language_code", "").put("title", "t")).getLanguageCode());
        // An empty Android override gives "en" and does not fall back to the general "de".
        assertEquals("en", new LocalizedText(new JSONObject().put("country_code", "US")
                .put("language_code", "de").put("language_code_android", "").put("title", "t")).getLanguageCode());
    }
}
