package com.qualaro.robin.kotlin.ui.splash.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity

/** The launcher: shows the splash, then opens the home screen. */
class SplashActivityKt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
