/*
 * Reads a SupportedLanguage from the intent and turns a tap on one of its countries into the app's
 * currency setting. The CountryAdapter's listener writes AppConfig.isoCurrencyCode and two
 * PrefsHelper keys, then replaces this screen with HomeActivity.
 */
package com.qualaro.robin.kotlin.ui.countrylistpage.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.country.CountryAdapter
import com.qualaro.robin.kotlin.dialogs.SessionStore
import com.qualaro.robin.kotlin.onboarding.SupportedLanguage

/** Onboarding's country page: the countries of the language chosen before ("country_list"); a tap sets that country's currency and opens the home screen (at once for a language without countries). */
class CountryListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_list)
        // A missing extra gives null, which the check below treats like an empty list.
        val language = intent.getSerializableExtra(SessionStore.Keys.countryListKey) as SupportedLanguage?
        if (language?.countryList.isNullOrEmpty()) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            // Returning here stops the adapter from being built for a screen that is already
            // finishing.
            return
        }
        val adapter = CountryAdapter(language?.countryList.orEmpty(), this)
        adapter.setListener { country ->
            AppConfig.isoCurrencyCode = country.currency_code
            PrefsHelper.putString("selected_currency_format", country.currency_format)
            PrefsHelper.putString("selected_currency_code", country.currency_code)
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing keeps this page off the back stack behind home.
            finish()
        }
        findViewById<RecyclerView>(R.id.rvCountryList).apply {
            layoutManager = LinearLayoutManager(this@CountryListActivity)
            this.adapter = adapter
        }
    }
}
