package com.qualaro.robin.kotlin

import android.app.Application
import com.facebook.FacebookSdk
import com.qualaro.robin.cart.DatabaseHelper

/** The manifest's application: hands itself to the app-wide object that the files reach through MyApplicationKt. */
class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FacebookSdk.sdkInitialize(this)
        MyApplicationKt.app.attach(this)
    }

    fun getCart(): DatabaseHelper = MyApplicationKt.app.getDatabaseHelper()

    fun getDatabase(): DatabaseHelper = MyApplicationKt.app.getDatabaseHelper()
}
