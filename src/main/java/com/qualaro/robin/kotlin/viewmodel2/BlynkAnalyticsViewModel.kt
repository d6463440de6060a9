/*
 * Sends shopping and payment analytics events to a caller-supplied url through the repository,
 * with one method per event type. Every method follows the same path: check connectivityMonitor,
 * build the repository request only when connected, then pass execute the error handler first and
 * the success handler second. On success the handler receives the raw ResponseBody. When offline,
 * the error handler is called straight away. All four methods wrap this in a try/catch that prints
 * and swallows any Exception.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckout
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.repository.BlynkAnalyticsRepository
import com.qualaro.robin.kotlin.connectivityMonitor
import okhttp3.ResponseBody

class BlynkAnalyticsViewModel (private val repository: BlynkAnalyticsRepository) : ViewModel() {

    fun sendBlynkAnalytics(url: String, blynkAnalyticsRequest: BlynkAnalyticsRequest, onSuccessResponce: (response: ResponseBody) -> Unit,
                           onErrorReturn: (error: Throwable) -> Unit) {
        // An exception thrown while checking connectivity, building the request or calling execute
        // is only printed, and so is one thrown by onErrorReturn in the offline branch. In that
        // case neither callback is told.
        try {
            if (connectivityMonitor.isConnected()) {
                // The url and payload reach the repository unchanged; this view model neither
                // builds nor checks either of them.
                repository.sendAnalytics(url, blynkAnalyticsRequest)
                        .execute({ onErrorReturn(it) },
                                { onSuccessResponce(it) }
                        )
            } else {
                // This is a plain Throwable, not a subclass, so a caller can tell it apart from a
                // request failure only by its message text.
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendCheckoutClicked(url: String, blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckout, onSuccessResponce: (response: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit) {
        try {
            if (connectivityMonitor.isConnected()) {
                repository.sendCheckout(url, blynkAnalyticsCheckoutClicked)
                    .execute(
                        { onErrorReturn(it) },
                        { onSuccessResponce(it) }
                    )
            } else {
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendMakePayment(url: String, blynkAnalyticsMakePayment: BlynkAnalyticsMakePayment, onSuccessResponce: (response: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit) {
        try {
            if (connectivityMonitor.isConnected()) {
                repository.sendMakePayment(url, blynkAnalyticsMakePayment)
                    .execute(
                        { onErrorReturn(it) },
                        { onSuccessResponce(it) }
                    )
            } else {
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendRemoveCartRequest(url:String,
                              blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest,
                              onSuccessResponce: (response: ResponseBody) -> Unit,
                              onErrorReturn: (error: Throwable) -> Unit){
        try {
            if (connectivityMonitor.isConnected()) {
                // The repository method here is sendRemoveFromCart, but the flow matches the other
                // three senders.
                repository.sendRemoveFromCart(url, blynkAnalyticsRemoveCartRequest)
                    .execute(
                        { onErrorReturn(it) },
                        { onSuccessResponce(it) }
                    )
            } else {
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
