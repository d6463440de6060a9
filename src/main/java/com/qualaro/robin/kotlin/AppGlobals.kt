/*
 * Top-level read-only properties that give Kotlin code many names for one object. Each getter only
 * reads MyApplicationKt.app, so every name returns that same static instance and nothing is
 * created here.
 */
package com.qualaro.robin.kotlin

// The Kotlin files' names for the app-wide object (MyApplicationKt.app).
val appHelper: AppHelper get() = MyApplicationKt.app
val app: AppHelper get() = MyApplicationKt.app
val appUtils: AppHelper get() = MyApplicationKt.app
val myApplication: AppHelper get() = MyApplicationKt.app
val crashReporter: AppHelper get() = MyApplicationKt.app
val crashLogger: AppHelper get() = MyApplicationKt.app
val errorLogger: AppHelper get() = MyApplicationKt.app
val exceptionLogger: AppHelper get() = MyApplicationKt.app
val connectivity: AppHelper get() = MyApplicationKt.app
val connectivityMonitor: AppHelper get() = MyApplicationKt.app
val connectionChecker: AppHelper get() = MyApplicationKt.app
val preferenceStore: AppHelper get() = MyApplicationKt.app
