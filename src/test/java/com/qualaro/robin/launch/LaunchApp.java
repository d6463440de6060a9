/*
 * Launches the app as the launcher would, against a local backend started from the
 * stubs/backend-data directory. It builds each activity that the previous one started, for up to
 * five steps. After each step it prints the visible view tree with resource names and texts. The
 * backend address goes both into a system property and into AppConfig before the first activity is
 * built, and the backend is stopped even when a step throws.
 */
package com.qualaro.robin.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.AppConfig;

import com.qualaro.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android would (the launcher intent) against the stand-in backend serving stubs/backend-data, follows each screen it opens and prints what is on it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(new File("stubs/backend-data"));
        System.setProperty("shop.api.url", backend.url());
        AppConfig.BASE_API_URL = backend.url();
        // The finally block stops the backend whether or not a step throws.
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private static void run() throws Exception {
        // The intent is limited to the app's package so that the query returns only its launcher
        // activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jayleighs");
        // Takes the first matching activity; if there is none, get(0) throws and the launch fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Ends after five steps, or earlier when a step starts no further activity.
        for (int step = 1; intent != null && step <= 5; step++) {
            // Builds the activity class that the intent names, handing it the intent, and drives
            // it through setup.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Fifty rounds of 10 ms looper time with short real sleeps give about half a second
            // for posted and background work to settle before printing.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
            System.out.println("== step " + step + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // Returns null when nothing new was started, which ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /**
     * Prints one line per visible view and then recurses into children with two more spaces of
     * indent. A hidden view's whole subtree is skipped.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Names only ids above 0x7f000000, the app's own resource range, so views without an app
        // id print only their class.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Quotes the text only when it is non-empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
