/*
 * Fetches delivery options, private delivery slots and stack discounts, and submits delivery slots
 * for checking, all through CartRepository. Each method checks connectivityMonitor before building
 * a repository request, then calls execute with the error callback first and the success callback
 * second. When offline, it calls the error callback right away with a Throwable. Unlike the
 * analytics senders, no try/catch wraps these calls, so any exception thrown synchronously reaches
 * the caller.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData
import com.qualaro.robin.kotlin.data.request.CustomDeliveryRequest
import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest
import com.qualaro.robin.kotlin.data.response.delivery.PrivateDeliveryResponse
import com.qualaro.robin.kotlin.data.response.stack.StackDiscountResponse
import com.qualaro.robin.kotlin.repository.CartRepository
import com.qualaro.robin.kotlin.connectivityMonitor
import okhttp3.ResponseBody

class CustomDeliveryViewModel (private val repository: CartRepository) : ViewModel(){
    /**
     * Success delivers the raw ResponseBody, so parsing the delivery options is left to the
     * caller.
     */
    fun requestCustomDelivery(customDeliveryRequest: CustomDeliveryRequest, onGetCustomDeliverySuccess: (response: ResponseBody) -> Unit,
                              onErrorReturn: (error: Throwable) -> Unit) {

        if (connectivityMonitor.isConnected()) {
            repository.getDeliveryOptions(customDeliveryRequest)
                .execute(
                    { onErrorReturn(it) },
                    { onGetCustomDeliverySuccess(it) }
                )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }

    }

    fun requestPrivateDelivery(appId: String, serviceOption: String, onPrivateDeliverySuccess: (response: PrivateDeliveryResponse) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit) {
        if (connectivityMonitor.isConnected()) {
            // appId and serviceOption go to the repository as plain strings, and the success value
            // arrives already typed as PrivateDeliveryResponse.
            repository.getPrivateDeliverySlots(appId, serviceOption)
                .execute(
                    { onErrorReturn(it) },
                    { onPrivateDeliverySuccess(it) }
                )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun submitCustomDeliveryCheckout(customDeliveryCheckoutData: CustomDeliveryCheckoutData, onGetCustomDeliverySuccess: (response: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit) {
        if (connectivityMonitor.isConnected()) {
            // The call made here is validateSlots, and its result is handed back as an unparsed
            // ResponseBody.
            repository.validateSlots(customDeliveryCheckoutData)
                .execute(
                    { onErrorReturn(it) },
                    { onGetCustomDeliverySuccess(it) }
                )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }

    }

    fun requestStackDiscount(appid: String, stackDiscountRequest: StackDiscountRequest, onStackDiscountSuccess: (response: StackDiscountResponse) -> Unit, onErrorReturn: (error: Throwable) -> Unit) {
        if (connectivityMonitor.isConnected()) {
            // appid is passed separately from the request body, and the response comes back typed
            // as StackDiscountResponse.
            repository.validateStackDiscount(appid, stackDiscountRequest)
                .execute({ onErrorReturn(it) }, { onStackDiscountSuccess(it) })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
