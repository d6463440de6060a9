/*
 * Returns the app-private shared preferences store named io.agora.openlive, so every caller reads
 * and writes the same store.
 */
package app.agora.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static SharedPreferences getOpenLivePrefs(Context context) {
        return context.getSharedPreferences("io.agora.openlive", Context.MODE_PRIVATE);
    }
}
