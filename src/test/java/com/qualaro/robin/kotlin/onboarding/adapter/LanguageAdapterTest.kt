package com.qualaro.robin.kotlin.onboarding.adapter

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig2
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.onboarding.Country
import com.qualaro.robin.kotlin.onboarding.SupportedLanguage
import com.qualaro.robin.kotlin.ui.countrylistpage.activity.CountryListActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageAdapterTest {
    private val oldLocale = Locale.getDefault()
    private val oldPage = AppConfig2.onBoardPage
    private val oldCurrency = AppConfig2.isoCurrencyCode
    private val arabic = SupportedLanguage("AE", listOf(Country("AE", "United Arab Emirates", "", "AED", "#,##0.00")),
        "ar", "ar", "العربية", 18)

    @After
    fun tearDown() {
        Locale.setDefault(oldLocale)
        AppConfig2.onBoardPage = oldPage
        AppConfig2.isoCurrencyCode = oldCurrency
    }

    private fun showLanguages(activity: AppCompatActivity): Button {
        AppConfig2.onBoardPage = JSONObject("""{"button_color":"#112233"}""")
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = LanguageAdapter(listOf(SupportedLanguage(languageCode = "en", title = "English"), arabic), activity)
        }
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.languageButtonId)
    }

    @Test
    fun languageThenCountryLeadsToHome() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = showLanguages(activity)
        assertEquals("العربية", button.text.toString())
        button.performClick()
        assertEquals("ar", PrefsHelper.getString("selected_language"))
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CountryListActivity::class.java.name, next.component!!.className)
        assertEquals("fromOnBoarding", next.getStringExtra("source"))

        val countries = Robolectric.buildActivity(CountryListActivity::class.java, next).setup().get()
        val list = countries.findViewById<RecyclerView>(R.id.rvCountryList)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("United Arab Emirates", row.findViewById<TextView>(R.id.tvCountryName).text.toString())
        row.performClick()
        assertEquals("AED", PrefsHelper.getString("selected_currency_code"))
        assertEquals("AED", AppConfig2.isoCurrencyCode)
        assertEquals(HomeActivity::class.java.name, shadowOf(countries).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineTapShowsTheConnectionErrorAndStays() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = showLanguages(activity)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        button.performClick()
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog() != null)
    }
}
