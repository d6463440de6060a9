/*
 * Turns the result of a pickup checkoutCreate mutation into an Order for the wrapped JsonCallback.
 * On success with no GraphQL or user errors, it copies the checkout's ID, URL, prices and tax into
 * AppConfig's current order. It also takes the custom attributes from the order passed in,
 * recalculates the cart total and saves the checkout ID and URL in AppPreferences. Otherwise it
 * reports the first user error's message, "Connection lost" for a timeout or throttling message,
 * or "generic", and logs each case to crashReporter.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.AppConfig
import app.model.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.crashReporter
import com.qualaro.robin.kotlin.prefs.AppPreferences

class PickupCheckoutCreateCallback(private val callback: JsonCallback<Order>, private val order: Order) :
    (GraphCallResult<Storefront.Mutation>) -> Unit {

    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {

            try {
                if (!result.response.hasErrors) {
                    // This branch runs only when hasErrors is false, so data is treated as
                    // present; any exception from here on reaches the outer catch, which reports
                    // "generic".
                    val checkoutUserErrors = result.response.data!!.checkoutCreate.checkoutUserErrors
                    if (checkoutUserErrors == null || checkoutUserErrors.isEmpty()) {
                        val checkout = result.response.data!!.checkoutCreate.checkout

                        AppConfig.getCurrentOrder().checkoutID = checkout.id.toString()
                        AppConfig.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl


                        AppConfig.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppConfig.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                        AppConfig.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                        // customAttributes come from the order given to the constructor, not from
                        // the checkout, and are set before calculateCartTotal runs.
                        AppConfig.getCurrentOrder().customAttributes = order.customAttributes
                        AppConfig.getCurrentOrder().calculateCartTotal()
                        if (checkout.note != null && checkout.note != "null")
                            AppConfig.getCurrentOrder().note = checkout.note

                        // A failure to save the checkout ID and URL is only printed, so the
                        // callback still receives success with the updated order.
                        try {
                            AppPreferences.put("CHECKOUT_ID", checkout.id.toString())
                            AppPreferences.put("CHECKOUT_URL", checkout.webUrl.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        callback.onSuccess(AppConfig.getCurrentOrder())
                    } else {
                        crashReporter.logError(Throwable(result.response.data.toString()), true)
                        // This else branch means the user-error list is non-null and non-empty, so
                        // the caller sees the first user error's message.
                        if (result.response.data!!.checkoutCreate.checkoutUserErrors.size > 0) {
                            callback.onError(result.response.data!!.checkoutCreate.checkoutUserErrors[0].message)
                        } else
                            callback.onError("generic")
                    }
                } else {
                    // Timeouts and throttling from the server are reported as a lost connection
                    try {
                        crashReporter.logError(Throwable(result.response.errors.toString()), true)
                        // With an empty error list the callback receives nothing. Otherwise only
                        // the first error's message decides between "Connection lost" and
                        // "generic".
                        if (result.response.errors.isNotEmpty()) {
                            if (result.response.errors[0].message() == "Timeout") {
                                callback.onError("Connection lost")
                            } else if (result.response.errors[0].message() == "Too many requests. Please try again in a few seconds") {
                                callback.onError("Connection lost")
                            } else
                                callback.onError("generic")
                        }
                    } catch (e: Exception) {
                        crashReporter.logError(Throwable(e.toString()), true)
                    }
                }

            } catch (e: Exception) {
                crashReporter.logException(e, true)
                e.printStackTrace()
                callback.onError("generic")
            }
        } else if (result is GraphCallResult.Failure) {
            try {
                val error: GraphError = result.error
                // Transport failures go to CheckoutMutations.handleGraphError with the same
                // callback; if that call throws, "generic" is reported instead.
                CheckoutMutations.handleGraphError(error, callback)
            } catch (e: Exception) {
                callback.onError("generic")
            }
        }
        return
    }
}
