/*
 * Writes debug-level log lines through Android's Log under a tag built from the given name; the
 * static log method forwards to the Companion instance.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.util.Log;

import com.qualaro.robin.kotlin.MyApplicationKt;

public final class DebugLog {
    public static final Companion Companion = new Companion();

    public static void log(String name, String content) {
        Companion.log(name, content);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void log(String name, String content) {
            try {
                // For a name of "Cart" the tag becomes "#Cart...".
                Log.d("#" + name + "...", content);
            } catch (Exception ex) {
                MyApplicationKt.exceptionReporter.report(ex, true);
                ex.printStackTrace();
            }
        }
    }

}
