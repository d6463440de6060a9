/*
 * Builds the absolute path of a log file inside a "log" folder, creating the folder if it is
 * missing. Android 9 and later use the app's own external documents folder; older versions use a
 * folder named after the package under the external storage root.
 */
package app.agora.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LogPathHelper {
    public static String getLogFilePath(Context context) {
        File dir;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        } else {
            String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + context.getPackageName() + File.separator + "log" ;

            // Create the path if it doesn't exist
            dir = new File(logDir);
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }

        if (dir!= null && !dir.exists()) {
            boolean created = dir.mkdir();
            if (!created) {
                // An empty string tells the caller that the folder could not be created, so no
                // file path is available.
                return "";
            }
        }

        return new File(dir, "agora-rtc.log").getAbsolutePath();
    }
}
