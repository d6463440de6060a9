package com.qualaro.robin.kotlin.ui.splash.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.api.JsonParser
import com.qualaro.robin.kotlin.viewmodel.SplashViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.SplashViewModel
import com.qualaro.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject
import app.features.CurrencyManager
import app.search.device.DeviceRegistration
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.ui.account.activity.AccountActivity
import com.qualaro.robin.kotlin.ui.onboarding.activity.OnboardingActivity
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys

/**
 * The launcher: loads the store's data from the platform backend (extras APP_ID and preview choose the store),
 * applies it, and opens the home screen; a closed store, one in maintenance or one that forces an update stays here
 * with its message, and a failed load offers a retry.
 */
class SplashActivityKt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The constants load first, so the APP_ID extra can override the default.
        AppConfig.loadConstants(this)
        intent.getStringExtra("APP_ID")?.let { AppConfig.APP_ID = it }
        // The preview extra wins; without it, the saved developer_mode_enabled flag applies.
        AppConfig.developerModeEnabled = intent.getBooleanExtra("preview", PrefsHelper.getBoolean("developer_mode_enabled"))
        loadStore()
    }

    private fun loadStore() {
        val viewModel = ViewModelProvider(this, SplashViewModelFactory(this)).get(SplashViewModel::class.java)
        viewModel.loadBackground(findViewById(R.id.splash_background), this)
        // The raw body is passed on. A failed request offers the retry.
        viewModel.fetchStoreData(AppConfig.APP_ID, { onStoreData(it.string()) }, { showRetry(it.toString()) })
    }

    private fun onStoreData(storeData: String) {
        // A body that is not a JSON object reaches applyStoreConfig as null. A false result offers
        // the retry, with the body as its error.
        val storeJson = try { JSONObject(storeData) } catch (e: JSONException) { null }
        if (!JsonParser.applyStoreConfig(storeJson, this)) {
            showRetry(storeData)
            return
        }
        // The forced update is checked first, then an inactive store, then maintenance. Only the
        // first match shows, and the screen stays here with no way on.
        val message = when {
            forcesUpdate() -> R.string.force_update_message
            !AppConfig.STORE_IS_ACTIVE -> R.string.store_inactive_message
            AppConfig.MAINTENANCE_MODE_ON -> R.string.maintenance_message
            else -> null
        }
        if (message != null) {
            findViewById<View>(R.id.splash_progress).visibility = View.GONE
            findViewById<TextView>(R.id.splash_message).setText(message)
            return
        }
        CurrencyManager.loadMultiCurrency()
        // price testing: the device registers once, then refreshes its session at each start
        if (AppConfig.isPriceTestingEnabled) {
            if (DeviceRegistration.getDeviceId(this).isEmpty()) DeviceRegistration.registerDevice(this) else DeviceRegistration.refreshSession(this)
        }
        // The sign-in is only started; the next screen opens without waiting. showCustomer runs
        // later, when the sign-in succeeds.
        if (UiHelper.isUserLoggedIn()) signIn()
        startActivity(Intent(this, if (choosesLanguage()) OnboardingActivity::class.java else HomeActivity::class.java))
        finish()
    }

    /** A saved login signs the customer in again (Shopify stores through the storefront, others through the platform's login), with the steps after every sign-in; home's header then shows them. */
    private fun signIn() {
        // Both routes use the email and password saved by PrefsHelper here. autoLogin may prefer
        // the AppPreferences pair.
        val viewModel = ViewModelProvider(this, SplashViewModelFactory(this)).get(SplashViewModel::class.java)
        val email = PrefsHelper.getString("CustomerEmailPrefs")
        val password = PrefsHelper.getString("CustomerPassword")
        // Posted to the UI thread, because it touches activity views.
        val showCustomer = {
            runOnUiThread {
                AccountActivity.onSignedIn(this, email, password, AnalyticsKeys.getCustomerLoggedInEvent())
                HomeActivity.headerView?.refresh()
            }
        }
        // Compared ignoring case.
        if (AppConfig.STORE_PLATFORM.equals("Shopify", true)) {
            // Failures are ignored here, and nothing is shown.
            viewModel.autoLogin({ showCustomer() }) {}
        } else {
            AccountActivity.platformLogin(this, email, password, { showCustomer() }) {}
        }
    }

    /** The first start of a store with several onboarding languages begins with the language choice. */
    private fun choosesLanguage() =
        PrefsHelper.getString("selected_language").isEmpty() && (AppConfig.onboardingPageModel.onboardingConfig?.supportedLanguages?.size ?: 0) > 1

    private fun showRetry(error: String) {
        // Retry reruns the whole load, including the background.
        AppUtils.showConnectionError(this, { loadStore() }, error)
    }

    // The store's config was left unapplied because this app is older than the store's minimum version.
    private fun forcesUpdate(): Boolean {
        // The && chain reads "forcedupdate" only when an update is forced and preview is off.
        // Otherwise a config without it is never touched. Example: versionCode 41 with minVersion
        // 42 forces the update.
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        return AppConfig.SHOULD_FORCE_UDPATE && !AppConfig.HAS_PREVIEW_MODE_ENABLED &&
            versionCode < AppConfig.addonConfigJson.getJSONObject("forcedupdate").getInt("minVersion")
    }
}
