/*
 * Fronts a PreviewRepository for client lookup, search, listing and saving, and reports outcomes
 * through success and error callbacks supplied by the caller. When offline, the lookup and search
 * methods call the error callback with a fixed message and skip the repository. It also stores a
 * client's fields in AppPreferences and keeps a tap counter that switches developer mode on and
 * off.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.AppConfig
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.connectionChecker
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.repository.PreviewRepository
import com.qualaro.robin.kotlin.utils.execute

class ClientViewModel(private val repository: PreviewRepository) : ViewModel() {
    /**
     * Only searchClients sets this, to its latest successful result.
     */
    private var clients: LiveData<List<Client>>? = null
    /**
     * Taps counted toward switching developer mode, kept between 0 and 5 by handleDeveloperTap.
     */
    private var tapCount = 0
    private var developerMode = false

    fun loadClientValidated(
        appId: String,
        successBlock: (LiveData<List<Client>>) -> Unit,
        errorBlock: (Throwable) -> Unit,
        inValidCredentials: String
    ) {
        if (connectionChecker.isConnected())
            repository.getClientByAppId(appId)
                .onResult(
                    { it -> errorBlock(it) },
                    {
                        // A successful lookup that returns no clients becomes an error whose
                        // message is the caller's inValidCredentials text. The list is read from
                        // the LiveData's current value.
                        if (it.value!!.isEmpty()) {
                            errorBlock(Throwable(inValidCredentials))
                        } else {
                            successBlock(it)
                        }
                    }
                )
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun loadClient(
        appId: String,
        successBlock: (LiveData<List<Client>>) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        // This is the same lookup as loadClientValidated, except that an empty list goes to
        // successBlock unchanged.
        if (connectionChecker.isConnected())
            repository.getClientByAppId(appId)
                .onResult({ it -> errorBlock(it) }, { successBlock(it) })
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun searchClients(
        query: String,
        successBlock: (LiveData<List<Client>>) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (connectionChecker.isConnected())
            repository.searchClients(query)
                .onResult(
                    { it -> errorBlock(it) },
                    {
                        clients = it
                        successBlock(it)
                    }
                )
        else errorBlock(Throwable("NO INTERNET CONNECTION"))
    }

    fun loadAllClients(
        successBlock: (List<Client>) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        // Unlike the other loaders, this one runs no connectivity check, and successBlock receives
        // a plain List rather than LiveData.
        repository.fetchClients()
            .onResult(
                { errorBlock(it) },
                { successBlock(it) }
            )
    }

    fun syncClient(client: Client, block: () -> Unit) {
        // block is passed only as onSuccess, and no failure callback is supplied.
        repository.saveClient(client)
            .execute(onSuccess = { block() })
    }

    fun logClientDetails(client: Client) {
        // Each field is stored under a fixed upper-case key. The platform value goes under
        // "APCP_ID".
        AppPreferences.apply {
            put("APP ID", client.appid)
            put("APP NAME", client.name)
            put("CODE", client.code)
            put("CUSTOMER NAME", client.customer_name)
            put("DESC", client.desc)
            put("EMAIL", client.email)
            put("LOGO", client.logo)
            put("APCP_ID", client.platform)
            put("WEBSITE", client.website)
            put("PLAY STORE LINK", client.links.android)
            put("ALWAYS AUTHENTICATE ADMIN LOGIN", client.always_authenticate_admin_login)
            put("HIDE PUSH NOTIFICATION TAB", client.hide_push_notification_tab)
        }
    }

    // Counting up to 5 taps enables developer mode; counting back down to 0 disables it.
    fun handleDeveloperTap(
        onDeveloperModeEnabled: () -> Unit,
        onDeveloperDisabled: () -> Unit
    ) {

        // The count moves only while tapCount is at most 5. With the mode off, five taps take it
        // from 0 to 5. With the mode on, five taps take it from 5 back to 0. A count set above 5
        // through setTapCount never changes, so no branch below fires.
        if (!developerMode && tapCount <= 5)
            tapCount++
        else if (developerMode && tapCount <= 5)
            tapCount--

        when (tapCount) {
            // Reaching 0 turns the mode off and writes false to AppPreferences, PrefsHelper and
            // AppConfig, so all three agree.
            0 -> {
                developerMode = false
                onDeveloperDisabled()
                AppPreferences.put("IS DEVELOPER MODE ENABLED", developerMode)
                PrefsHelper.putBoolean("developer_mode_enabled", developerMode)
                AppConfig.developerModeEnabled = developerMode
            }
            // tapCount stays at 5 after enabling, so the next tap, now in developer mode, brings
            // it down to 4.
            5 -> {
                developerMode = true
                onDeveloperModeEnabled()
                AppPreferences.put("IS DEVELOPER MODE ENABLED", developerMode)
                PrefsHelper.putBoolean("developer_mode_enabled", developerMode)
                AppConfig.developerModeEnabled = developerMode
            }
            else -> {}
        }
    }

    fun setDeveloperMode(developerMode: Boolean) {
        this.developerMode = developerMode
    }

    fun setTapCount(count: Int) {
        tapCount=count
    }
}
