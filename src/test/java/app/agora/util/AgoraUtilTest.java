/*
 * Checks that LogPathHelper.getLogFilePath returns agora-rtc.log inside a "log" folder under the
 * app's external Documents directory. It also checks that the call creates that folder, and that a
 * second call gives the same path once the folder exists.
 */
package app.agora.util;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgoraUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logPathIsAgoraLogInCreatedDocumentsLogDir() {
        // The expected path is built independently with File, so the test checks the exact
        // location rather than just any path.
        File logDir = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        String expected = new File(logDir, "agora-rtc.log").getAbsolutePath();

        assertEquals(expected, LogPathHelper.getLogFilePath(app));
        assertTrue(logDir.isDirectory());
        assertEquals(expected, LogPathHelper.getLogFilePath(app)); // directory already there
    }

}
