package com.qualaro.robin.kotlin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.AppConfig;
import app.model.Customer;

import com.qualaro.robin.cart.DatabaseHelper;
import com.google.firebase.database.FirebaseDatabase;
import com.shopify.buy3.GraphClient;

/**
 * The app-wide object. The files reach this one instance under many names (MyApplicationKt.app, .Companion,
 * .crashReporter, ..., and the Kotlin globals appHelper, errorLogger, connectivity, ...): every logging name
 * writes to android.util.Log, every network-state name asks the ConnectivityManager.
 */
public class AppHelper implements MyApplicationKt.AppProvider {
    private static final String TAG = "MyApplication";
    private MyApplication application;
    private DatabaseHelper databaseHelper;

    /**
     * Clears the cached cart database, so the next getDatabaseHelper builds one on this
     * application's context.
     */
    void attach(MyApplication application) {
        this.application = application;
        this.databaseHelper = null;
    }

    public MyApplication getInstance() {
        return application;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * Needs attach to have run first, or application is null. Using the application context means
     * no activity is held.
     */
    public Context getContext() {
        return application.getApplicationContext();
    }

    public Context getAppContext() {
        return getContext();
    }

    public SharedPreferences sharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /** The logged-in customer, or null. */
    public Customer getUser() {
        return Customer.getCurrentUser();
    }

    /** The cart database, one for the whole app. */
    public DatabaseHelper getDatabaseHelper() {
        // Built on the first call and then reused.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(getContext());
        }
        return databaseHelper;
    }

    /** The Firebase Realtime Database of the live-video chat and stock. */
    public FirebaseDatabase getFirebaseDatabase() {
        // Firebase hands back its shared default instance, so firebaseDatabase and getDatabase
        // return the same object.
        return FirebaseDatabase.getInstance();
    }

    public FirebaseDatabase firebaseDatabase() {
        return getFirebaseDatabase();
    }

    public FirebaseDatabase getDatabase() {
        return getFirebaseDatabase();
    }

    /** The Shopify Storefront client of the store's settings (its shop domain and storefront token). */
    public GraphClient getGraphClient() {
        // A new client is built on every call. A caller that wants one client throughout has to
        // keep the returned one.
        return GraphClient.build(getContext(), AppConfig.SHOPIFY_DOMAIN, AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN);
    }

    public GraphClient graphClient() {
        return getGraphClient();
    }

    public AppHelper getAppComponent() {
        return this;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isOnline() {
        return isNetworkAvailable();
    }

    /** Logs a caught throwable; {@code fatal} marks the ones the caller reports as errors rather than warnings. */
    public void logException(Throwable e, boolean fatal) {
        // The message is the throwable's toString, or "null" for a null throwable.
        if (fatal) {
            Log.e(TAG, String.valueOf(e), e);
        } else {
            Log.w(TAG, String.valueOf(e), e);
        }
    }

    /**
     * This and each of the names below forward unchanged to logException.
     */
    public void logError(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void logNonFatal(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void reportException(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void reportError(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void reportThrowable(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void recordException(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void recordThrowable(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void record(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void report(Throwable e, boolean fatal) {
        logException(e, fatal);
    }

    public void handleException(Throwable e, boolean fatal) {
        logException(e, fatal);
    }
}
