/*
 * Fetches the notification list for an app id and returns it through callbacks, logging any
 * request failure before passing it on; the offline path skips both logging and the repository.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.util.Log
import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.appUtils
import com.qualaro.robin.kotlin.model.NotificationResponse
import com.qualaro.robin.kotlin.repository.NotificationRepository

class NotificationListViewModel(
    private val repository: NotificationRepository
) : ViewModel() {
    fun getNotifications(
        appId: String,
        onNotificationSuccess: (NotificationResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkAvailable()) {
            repository
                .getNotifications(appId)
                .execute(
                    {
                        // message is nullable, so toString() logs the text "null" when the
                        // throwable has no message.
                        Log.e("AppAnalyticsViewModel", it.message.toString())
                        errorBlock.invoke(it)
                    },
                    { response ->
                        onNotificationSuccess(response)
                    }
                )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }

    }
}
