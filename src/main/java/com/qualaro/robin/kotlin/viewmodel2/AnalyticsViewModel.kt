/*
 * Gates analytics fetches on network availability. Each method checks connectivityMonitor first.
 * Only when connected does it ask the repository for a request and hand execute the error callback
 * followed by the success callback. When offline, the error callback runs at once with a Throwable
 * and the repository is never called. The view model keeps no state besides the repository.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.model.AppAnalytics
import com.qualaro.robin.kotlin.model.PushNotificationAnalytics
import com.qualaro.robin.kotlin.repository.AppAnalyticsRepository
import com.qualaro.robin.kotlin.connectivityMonitor

class AnalyticsViewModel(private val repository: AppAnalyticsRepository) : ViewModel() {

    fun loadAppAnalytics(appId: String, onAppAnalyticsSuccess: (appAnalytics: AppAnalytics) -> Unit,
                         errorBlock: (Throwable) -> Unit) {
        if (connectivityMonitor.isConnected()) {
            repository.fetchAppAnalytics(appId)
                    .execute({ errorBlock(it) }, { onAppAnalyticsSuccess(it) })

        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun loadPushNotificationAnalytics(appId: String,page: String,onAppPushNotificationAnalyticsSuccess: (pushNotificationAnalytics: PushNotificationAnalytics) -> Unit,
                                      errorBlock: (Throwable) -> Unit) {
        if (connectivityMonitor.isConnected()) {
            // The page string goes to the repository unchanged, alongside appId.
            repository.fetchPushNotificationAnalytics(appId,page)
                    .execute({ errorBlock(it) }, { onAppPushNotificationAnalyticsSuccess(it) })

        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
