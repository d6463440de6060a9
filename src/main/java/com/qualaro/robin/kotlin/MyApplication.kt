package com.qualaro.robin.kotlin

import android.app.Application
import com.facebook.FacebookSdk
import com.jayleighs.R
import com.qualaro.robin.cart.DatabaseHelper
import io.intercom.android.sdk.Intercom

/** The manifest's application: hands itself to the app-wide object that the files reach through MyApplicationKt. */
class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FacebookSdk.sdkInitialize(this)
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id))
        // Attached after the SDKs start, so application-wide calls that need the application work
        // only once onCreate has run.
        MyApplicationKt.app.attach(this)
    }

    /**
     * The same DatabaseHelper that MyApplicationKt.app hands out everywhere else.
     */
    fun getCart(): DatabaseHelper = MyApplicationKt.app.getDatabaseHelper()
}
