package com.qualaro.robin.kotlin

import android.app.Application

/** The manifest's application: hands itself to the app-wide object that the files reach through MyApplicationKt. */
class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MyApplicationKt.app.attach(this)
    }
}
