/*
 * Holds one AppHelper in a static field and exposes it under many alias fields. Four static
 * logging methods pass a throwable and its fatal flag to that instance. A mutable static field
 * holds a DeviceSession for whatever code sets it.
 */
package com.qualaro.robin.kotlin;

import android.app.Application;

import com.qualaro.robin.kotlin.launch.session.DeviceSession;

/** The names under which the files reach the app-wide object ({@link AppHelper}); all point at one instance. */
public final class MyApplicationKt {
    public interface AppProvider {
        Application getApplication();
    }

    /**
     * Created once when the class loads, so each alias below is given this same reference.
     */
    public static final AppHelper app = new AppHelper();
    public static final AppHelper Companion = app;
    public static final AppHelper companion = app;
    public static final AppHelper appInstance = app;
    public static final AppHelper application = app;
    public static final AppHelper crashReporter = app;
    public static final AppHelper crashLogger = app;
    public static final AppHelper errorLogger = app;
    public static final AppHelper errorReporter = app;
    public static final AppHelper exceptionReporter = app;
    public static final AppHelper errorHandler = app;
    public static final AppHelper connectivity = app;
    public static final AppHelper appData = app;
    /**
     * Typed as AppProvider, which compiles only because AppHelper implements that interface.
     */
    public static final AppProvider appProvider = app;
    /**
     * Not final and not set here; it stays null until a caller assigns it.
     */
    public static DeviceSession session;

    /**
     * The private constructor leaves the class with static members only.
     */
    private MyApplicationKt() {
    }

    /**
     * This method and the three below each pass their arguments unchanged to the method of the
     * same name on app.
     */
    public static void logException(Throwable e, boolean fatal) {
        app.logException(e, fatal);
    }

    public static void logError(Throwable e, boolean fatal) {
        app.logError(e, fatal);
    }

    public static void reportException(Throwable e, boolean fatal) {
        app.reportException(e, fatal);
    }

    public static void reportError(Throwable e, boolean fatal) {
        app.reportError(e, fatal);
    }
}
