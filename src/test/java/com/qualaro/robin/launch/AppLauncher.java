/*
 * A command-line entry point that runs the LaunchApp test through JUnitCore, prints each failure's
 * trace and a one-line summary, and exits with status 0 on success and 1 otherwise.
 */
package com.qualaro.robin.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start example: mvn -q test-compile exec:java@run-app */
public final class AppLauncher {
    public static void main(String[] args) {
        // Set only when absent, so a value given on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("launch " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        // The exit status lets a shell or build step tell pass from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
