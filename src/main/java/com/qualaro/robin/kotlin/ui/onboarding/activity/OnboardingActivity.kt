package com.qualaro.robin.kotlin.ui.onboarding.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.kotlin.onboarding.adapter.LanguageAdapter

/** Onboarding's language page, at a store's first start: the store's languages; LanguageAdapter applies the tapped one and goes on to its countries. */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        findViewById<RecyclerView>(R.id.rvLanguageList).apply {
            layoutManager = LinearLayoutManager(this@OnboardingActivity)
            // The languages are passed as they are; they are null when the store has no onboarding
            // config.
            adapter = LanguageAdapter(AppConfig.onboardingPageModel.onboardingConfig?.supportedLanguages, this@OnboardingActivity)
        }
    }
}
