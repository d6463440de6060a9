/*
 * Gates client search, raw store lookup and push-notification sends on a connectivity check, and
 * forwards each repository result to the caller's success or error callback rather than exposing
 * it as state. When offline, the repository is never called and the error callback runs at once
 * with a Throwable carrying "NO INTERNET CONNECTION". Apart from these calls, it registers the
 * Intercom user and sets the launcher's visibility, copies a Client's fields into AppPreferences
 * under fixed keys, and checks the push form's input before a send.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.textfield.TextInputEditText
import com.jayleighs.R
import app.model.AppConfig
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.PushNotificationResponse
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.repository.ClientRepository
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import okhttp3.ResponseBody

class NotificationViewModel(private val repository: ClientRepository) : ViewModel() {
    /**
     * Set to the LiveData from the latest successful searchClients call. It stays null until a
     * search succeeds, and it keeps its previous value when a search fails or there is no
     * connection.
     */
    private var searchResults: LiveData<List<Client>>? = null

    /**
     * Stores the result in searchResults before calling successBlock, so the field already holds
     * it when the callback runs.
     */
    fun searchClients(query: String, successBlock: ((LiveData<List<Client>>) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.clientList(query).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = {
                        searchResults = it
                        successBlock(it)
                    }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Uses the same connectivity gate as searchClients, but hands back the unparsed ResponseBody
     * and caches nothing.
     */
    fun fetchRawClients(query: String, successBlock: ((ResponseBody) -> Unit), errorBlock: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.getStoreData(query).subscribe(
                    ifError = { errorBlock(it) },
                    ifSuccess = { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Sends pushNotification as given, with no field checks of its own; validatePushInput performs
     * those checks against the form.
     */
    fun sendPushNotification(pushNotification: PushNotification, pushNotificationSuccess: ((PushNotificationResponse) -> Unit), onErrorReturn: ((t: Throwable) -> Unit)) {
        if (appHelper.isConnected()) {
            repository.sendPushNotification(pushNotification)
                    .subscribe(
                            ifError = {
                                onErrorReturn(it)
                            },
                            ifSuccess = {
                                pushNotificationSuccess(it)
                            }
                    )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    // Intercom is only shown outside developer mode, and only for Shopify stores
    fun setupIntercom(platform: String, email: String) {
        // Any exception from the preferences or from Intercom is logged and swallowed, so the
        // launcher keeps whatever visibility it had before.
        try {
            // In developer mode nothing below runs, so the launcher is neither shown nor hidden by
            // this call.
            if (!PrefsHelper.getBoolean("developer_mode_enabled")) {
                // Both sides are lowercased, so the match ignores case: "SHOPIFY" and "shopify"
                // both take this branch. Any other value, including an empty one, hides the
                // launcher.
                when (platform.lowercase()) {
                    "Shopify".lowercase() -> {
                        // The user is registered by email alone, before the event below is logged.
                        val registration = Registration.create().withEmail(email)
                        Intercom.client().registerIdentifiedUser(registration)
                        // This inner catch stops a failing event log from skipping the launcher
                        // and push handling that follow.
                        try {
                            val map = HashMap<String, Any>()
                            map.put("os", "android")
                            map.put("platform", AppConfig.STORE_PLATFORM)
                            map.put("appid", AppConfig.APP_ID)
                            Intercom.client().logEvent("Preview Seen", map)
                        } catch (e: Exception) {
                            appHelper.logError(e,true)
                            e.printStackTrace()
                        }
                        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
                        Intercom.client().handlePushMessage()
                    }
                    else -> {
                        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logError(e,true)
            e.printStackTrace()
        }
    }

    /**
     * Each field is stored under a fixed key, and the platform value lands under "APCP_ID", so any
     * code reading these values must use the same keys.
     */
    fun logClientDetails(client: Client) {
        AppPreferences.put("APP ID", client.appid)
        AppPreferences.put("APP NAME", client.name)
        AppPreferences.put("CODE", client.code)
        AppPreferences.put("CUSTOMER NAME", client.customer_name)
        AppPreferences.put("DESC", client.desc)
        AppPreferences.put("EMAIL", client.email)
        AppPreferences.put("LOGO", client.logo)
        AppPreferences.put("APCP_ID", client.platform)
        AppPreferences.put("WEBSITE", client.website)
        AppPreferences.put("PLAY STORE LINK", client.links.android)
    }

    /**
     * Checks run in order and stop at the first failure, so each call reports only one problem.
     * With both title and message empty, only the title gets focus and an error. A title of only
     * spaces passes, because the check tests only for emptiness.
     */
    fun validatePushInput(etTitle: TextInputEditText, etMessage: TextInputEditText, isAndroid: Boolean, isIos: Boolean, context: Context): Boolean {
        when {
            etTitle.text.toString().isEmpty() -> {
                etTitle.requestFocus()
                etTitle.error = context.getString(R.string.error_enter_title)
                return false
            }
            etMessage.text.toString().isEmpty() -> {
                etMessage.requestFocus()
                etMessage.error = context.getString(R.string.error_enter_message)
                return false
            }
            // Reached only when both text fields have text; at least one platform flag must be
            // true.
            !isAndroid && !isIos -> {
                Toast.makeText(context, "Please select which platform to send notification?", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }
}
