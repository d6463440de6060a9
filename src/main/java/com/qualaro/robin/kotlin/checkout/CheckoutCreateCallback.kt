/*
 * Turns the result of a checkout-create mutation into a JsonCallback reply. On success it copies
 * the new checkout's ID, web URL, total, tax, tax-included flag and note into the shared
 * AppConfig.currentOrder. It then saves the ID and URL to AppPreferences and passes that order to
 * onSuccess. User errors, GraphQL errors and exceptions are logged to crashReporter and become
 * error strings. Transport failures go to CheckoutMutations.handleGraphError.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.AppConfig
import app.model.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.crashReporter

/**
 * Only order.customAttributes is used from this order; every other result is written to
 * AppConfig.currentOrder, not to this object.
 */
class CheckoutCreateCallback(private val callback: JsonCallback<Order>, private val order: Order) :
    (GraphCallResult<out Storefront.Mutation>) -> Unit{
    override fun invoke(result: GraphCallResult<out Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<out Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success -> {
                try {
                    // data is read only when the response reports no errors; if it is still null,
                    // the !! throws and the outer catch reports "generic".
                    if (!result.response.hasErrors) {
                        if (result.response.data!!.checkoutCreate.checkoutUserErrors.isNullOrEmpty()) {
                            val checkout = result.response.data!!.checkoutCreate.checkout
                            AppConfig.currentOrder.checkoutID = checkout.id.toString()
                            AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                            AppConfig.currentOrder.totalPrice =
                                checkout.totalPriceV2.amount.toFloat()
                            AppConfig.currentOrder.tax =
                                checkout.totalTaxV2.amount.toFloat()
                            AppConfig.currentOrder.inclusiveTax =  checkout.taxesIncluded
                            AppConfig.currentOrder.customAttributes = order.customAttributes
                            // Called only after price, tax and custom attributes have been
                            // assigned.
                            AppConfig.currentOrder.calculateCartTotal()
                            // A null note, or the literal string "null", leaves the order's
                            // existing note unchanged.
                            if (checkout.note != null && checkout.note != "null")  AppConfig.currentOrder.note =
                                checkout.note

                            // Has its own try, so a failure saving preferences is only printed and
                            // the success callback still runs.
                            try {
                                AppPreferences.put("CHECKOUT_ID", checkout.id.toString())
                                AppPreferences.put("CHECKOUT_URL", checkout.webUrl.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            callback.onSuccess(AppConfig.currentOrder)
                        } else {
                            // The full data payload is logged, and the callback gets the first
                            // user error's message.
                            crashReporter.logError(Throwable(result.response.data.toString()), true)
                            println("response----" + result.response.data!!.checkoutCreate.checkoutUserErrors)
                            if (result.response.data!!.checkoutCreate.checkoutUserErrors.size > 0) {
                                callback.onError(result.response.data!!.checkoutCreate.checkoutUserErrors[0].message);
                            } else {
                                callback.onError("generic");
                            }
                        }
                    } else {
                        try {
                            crashReporter.logError(Throwable(result.response.errors.toString()), true)
                            // With an empty error list, the method returns without calling the
                            // callback.
                            if (result.response.errors.isEmpty()) return;
                            // Timeouts and rate limiting are reported as a lost connection
                            if (result.response.errors[0].message() == "Timeout") {
                                callback.onError("Connection lost");
                            } else if (result.response.errors[0].message() == "Too many requests. Please try again in a few seconds") {
                                callback.onError("Connection lost");
                            } else {
                                callback.onError("generic");
                            }
                        } catch (e: Exception) {
                            // An exception while mapping GraphQL errors is logged only; the
                            // callback is not called.
                            crashReporter.logError(Throwable(e.toString()), true)
                        }
                    }
                } catch (ne: Exception) {
                    // Covers any exception in the success branch, including a failed !! on null
                    // data.
                    crashReporter.logException(ne, true)
                    ne.printStackTrace()
                    callback.onError("generic")
                }
            }
            is GraphCallResult.Failure -> {
                try {
                    // Transport failures are handed over together with the callback; if that
                    // handling throws, the callback gets "generic" instead.
                    CheckoutMutations.handleGraphError(result.error, callback);
                } catch (e: Exception) {
                    callback.onError("generic");
                }
            }
        }
    }
}
