/*
 * Runs the splash screen work: it silently logs a saved customer back in through the Shopify
 * storefront API, posts a login body and fetches store data through the repository, and loads the
 * background image. Saved credentials come from two preference stores, which are checked in a
 * fixed order. Network calls report only through their callbacks and hold no state here.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import com.jayleighs.R
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.data.network.ShopifyApi
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.repository.SplashRepository
import com.qualaro.utils.ImageLoader
import app.model.AppConfig
import okhttp3.ResponseBody

class SplashViewModel(private val repository: SplashRepository) : ViewModel() {
    fun autoLogin(onAutoLoginSuccess: () -> Unit, onAutoLoginFailure: (String) -> Unit) {
        try {
            var mEmail: String
            var mPassword: String
            // Credentials from AppPreferences win whenever an email is stored there, and only
            // otherwise are the PrefsHelper keys read. So a stored email with an empty password
            // there ends in "no saved login" without trying the fallback.
            if (AppPreferences.get("USER EMAIL", "").toString().length > 0) {
                mEmail = AppPreferences.get("USER EMAIL", "").toString()
                mPassword = AppPreferences.get("USER PASSWORD", "").toString()
            } else {
                mEmail = PrefsHelper.getString("CustomerEmailPrefs")
                mPassword = PrefsHelper.getString("CustomerPassword")
            }
            if (mEmail.isEmpty() || mPassword.isEmpty()) {
                onAutoLoginFailure("no saved login")

            } else if (AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN != null && !AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN
                    .isEmpty()
            ) {
                // This is reached only with a non-empty storefront access token; otherwise the
                // login call is skipped and "Invalid Access token" is reported.
                ShopifyApi.AddressApi.login(mEmail, mPassword,
                    { onAutoLoginSuccess() },
                    { onAutoLoginFailure(it.message.toString()) })
            } else {
                onAutoLoginFailure("Invalid Access token")
            }
        } catch (e: Exception) {
            // Any exception while reading preferences or starting the login is logged and turned
            // into the generic "login error" failure, so the caller still gets a failure callback.
            appHelper.logError(e, true)
            e.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }
    fun login(loginRequestBody: LoginRequestBody,onLoginSuccess: (ResponseBody) -> Unit,
              errorBlock: (Throwable) -> Unit) {
        if (appHelper.isNetworkAvailable()) {
            repository.splashLogin(loginRequestBody).execute({ errorBlock(it) }
            ) { onLoginSuccess(it) }
        } else {
            errorBlock( Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun fetchStoreData(appId: String,successBlock: (ResponseBody) -> Unit,
              errorBlock: (Throwable) -> Unit) {
        if (appHelper.isNetworkAvailable()) {
            repository.getStoreData(appId).execute({ errorBlock(it) }
            ) { successBlock(it) }
        } else {
            errorBlock( Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Loads the splash background image, scaled down to the screen size
     */
    fun loadBackground(bgImageView: ImageView, activity: Activity) {
        try {
            // A hidden background view is left unloaded.
            if (bgImageView.visibility == View.VISIBLE) {
                // runOnUiThread runs the block at once when already on the UI thread, so only then
                // do its exceptions reach the catch below.
                activity.runOnUiThread(Runnable {
                    val displayMetrics = DisplayMetrics()
                    val windowManager = activity.getWindowManager()
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics)
                    ImageLoader.with(activity).load(R.drawable.bg_splash).resize(
                        displayMetrics.widthPixels,
                        displayMetrics.heightPixels
                    ).onlyScaleDown().into(bgImageView)
                })
            }
        } catch (e: java.lang.Exception) {
            appHelper.logError(e, true)
            e.printStackTrace()
        }
    }
}
