/*
 * Starts the app through the launcher start shared by AccountScreens. Each start is given a
 * platform, config fragments and canned answers, and the tests check what each start does besides
 * opening home: price-testing device registration, the first start's language and country choice,
 * and the rating prompt. A single test may start the app several times. State that must carry
 * between those starts sits in preferences and AppConfig. resetStart puts all of that back,
 * including the default Locale, which the language choice changes.
 */
package com.qualaro.robin.kotlin.ui.splash.activity

import android.app.AlertDialog
import android.provider.Settings
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.search.device.DeviceRegistration
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.onboarding.OnboardingPageModel
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.ui.account.activity.AccountScreens
import com.qualaro.robin.kotlin.ui.countrylistpage.activity.CountryListActivity
import com.qualaro.robin.kotlin.ui.onboarding.activity.OnboardingActivity
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import com.qualaro.utils.AppUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

/** What the launcher's start does besides opening home: price testing, the first start's language, the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest : AccountScreens() {
    /**
     * Captured when the test object is built so resetStart can restore the default locale after
     * the Arabic choice changes it.
     */
    private val locale = Locale.getDefault()

    @After
    fun resetStart() {
        AppConfig.isPriceTestingEnabled = false
        AppConfig.onboardingPreferencesEnabled = false
        AppConfig.onboardingPageModel = OnboardingPageModel()
        AppConfig.isoCurrencyCode = ""
        AppConfig.rateUsEnabled = false
        PrefsHelper.putString("selected_language", "")
        // Clears the rating prompt's do-not-show flag, the launch count and the saved app version,
        // so start counting begins anew.
        listOf("dontshowagain" to false, "launch_count" to 0L, "APP VERSION" to "").forEach { AppPreferences.put(it.first, it.second) }
        Locale.setDefault(locale)
    }

    @Test
    fun priceTestingRegistersTheDeviceThenRefreshesItsSessionAtEachStart() {
        val context = RuntimeEnvironment.getApplication()
        // Fixes the device id, which the registration sends as its fingerprint.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        // The first start has no device yet and posts to register. The second start, now holding
        // dev-1, puts to that device's own path.
        val answers = arrayOf("/v4/priceTesting?" to """{"device_id":"dev-1","session_token":"tok-1"}""", "/v4/priceTesting/dev-1?" to """{"session_token":"tok-2"}""")
        start("Shopify", ""","priceTestingEnabled":true""", "", *answers)
        // The first recorded request of the start is passed over; the registration is the second.
        backend.request()
        val register = backend.request()
        val url = AppConfig.BASE_API_URL + "/v4/priceTesting?appId=jayleighs"
        assertEquals("POST /v4/priceTesting?appId=jayleighs", "${register.method} ${register.path}")
        // The Authorization header is built from the hash of the full registration URL, base URL
        // included.
        assertEquals(AppUtils.buildAuthToken(AppUtils.generateHash(url)), register.getHeader("Authorization"))
        assertEquals("android-1", JSONObject(register.body.readUtf8()).getString("fingerprint"))
        // The token from the register answer is stored; the lambda yields null until it reads
        // tok-1.
        awaitMain { DeviceRegistration.getSessionToken(context).takeIf { it == "tok-1" } }

        start("Shopify", ""","priceTestingEnabled":true""", "", *answers)
        backend.request()
        val refresh = backend.request()
        assertEquals("PUT /v4/priceTesting/dev-1?appId=jayleighs", "${refresh.method} ${refresh.path}")
        // The refresh sends the stored token tok-1, and the returned tok-2 replaces it.
        assertEquals("tok-1", refresh.getHeader("x-leaflet-session-token"))
        awaitMain { DeviceRegistration.getSessionToken(context).takeIf { it == "tok-2" } }
    }

    @Test
    fun firstStartOfAStoreWithSeveralLanguagesAsksForTheLanguageThenTheCountry() {
        // Two languages: English with no countries, and Arabic with one country, AE, whose
        // currency is AED.
        val config = """"onboard_page":{"button_color":"#112233"},"onboarding_config":{"supported_languages":[
            {"language_code":"en","title":"English","country_list":[]},
            {"language_code":"ar","title":"العربية","country_list":[{"country_code":"AE","country_name":"United Arab Emirates","currency_code":"AED","currency_format":"#,##0.00"}]}]}"""
        // Each call starts the app again with onboarding on. It expects the language screen, which
        // appears only while no language is saved.
        fun language(position: Int) = laidOut((start("Shopify", ""","onboardingPreferencesEnabled":true""", config) as OnboardingActivity)
            .findViewById<RecyclerView>(R.id.rvLanguageList)).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<Button>(R.id.languageButtonId)
        val arabic = language(1)
        assertEquals("العربية", arabic.text.toString())
        arabic.performClick()
        assertEquals("ar", PrefsHelper.getString("selected_language"))
        // Choosing a language both saves its code and sets the default locale.
        assertEquals("ar", Locale.getDefault().language)

        val countries = next<CountryListActivity>()
        val uae = laidOut(countries.findViewById<RecyclerView>(R.id.rvCountryList)).getChildAt(0)
        assertEquals("United Arab Emirates", text(uae, R.id.tvCountryName))
        uae.performClick()
        // Picking the country sets the ISO currency code.
        assertEquals("AED", AppConfig.isoCurrencyCode)
        assertTrue(next<android.app.Activity>() is HomeActivity)
        // a language is chosen: the next start opens home
        assertTrue(start("Shopify", ""","onboardingPreferencesEnabled":true""", config) is HomeActivity)
        // English has no countries: its tap goes on to home
        PrefsHelper.putString("selected_language", "")
        // Clearing the saved language brings the language screen back on this start.
        language(0).performClick()
        // The country screen still opens but finishes at once, since English has no countries.
        assertTrue(next<CountryListActivity>().isFinishing)
        assertTrue(next<android.app.Activity>() is HomeActivity)
    }

    @Test
    fun ratingPromptShowsFromTheSecondStartUntilAnswered() {
        // Clears the counters before this test's starts, so the first home below counts as the
        // first start.
        resetStart()
        AppConfig.rateUsEnabled = true
        home()
        // No prompt appears on the first start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        home()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(prompt).message.startsWith(prompt.context.getString(R.string.label_rate_msg_1)))
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idling runs what the negative answer posts. The shadow's dialog record is then reset, so
        // the null check below cannot see the dialog already answered.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        ShadowAlertDialog.reset()
        home()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
