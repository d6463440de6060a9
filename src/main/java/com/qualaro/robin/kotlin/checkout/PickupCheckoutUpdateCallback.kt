/*
 * Turns the result of the pickup checkout update mutation into one success or error call on the
 * supplied JsonCallback. A Success that carries GraphQL errors is sent to the crash reporter and
 * mapped to a short message for the caller. A Success without them is judged only by the
 * line-items-replace payload: its checkout id, URL and note are copied into the shared
 * AppConfig.currentOrder and saved to AppPreferences before onSuccess. A Failure goes to
 * CheckoutMutations.handleGraphError. The class is itself a function type, so an instance works
 * wherever a result handler of that type is expected.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.AppConfig
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.crashReporter

class PickupCheckoutUpdateCallback(private val callback: JsonCallback<Order>) : (GraphCallResult<Storefront.Mutation>) -> Unit {

    /**
     * Delegates to handleResult, so the same logic can also be called directly.
     */
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<Storefront.Mutation>) {

        if (result is GraphCallResult.Success) {

            try {
                if (result.response.hasErrors) {
                    try {
                        crashReporter.recordThrowable(Throwable(result.response.errors.toString()), true)
                        if (result.response.errors.isEmpty()) return
                        // Only the first GraphQL error decides the message; any later errors reach
                        // the crash reporter above but not the caller.
                        val message = result.response.errors[0].message()
                        // A timeout and the exact rate-limit text below both map to "Connection
                        // lost". The completed-checkout case matches on contained text, while the
                        // other two need an exact match.
                        if (message == "Timeout") {
                            callback.onError("Connection lost")
                            return
                        }
                        if (result.response.errors[0].message() == "Too many requests. Please try again in a few seconds") {
                            callback.onError("Connection lost")
                            return
                        }
                        if (message.contains("Checkout is already completed")) {
                            callback.onError("Checkout is already completed")
                            return
                        }
                        callback.onError("generic")
                        return
                    } catch (ex: Exception) {
                        crashReporter.recordThrowable(Throwable(ex.toString()), true)
                    }

                } else {
                    val checkout = result.response.data!!.checkoutLineItemsReplace.checkout
                    // Success here means userErrors is null or empty. The attributes and
                    // shipping-address payloads in the same response are not examined.
                    if (result.response.data!!.checkoutLineItemsReplace.userErrors == null || result.response.data!!.checkoutLineItemsReplace.userErrors.isEmpty()) {
                        AppConfig.currentOrder.checkoutID = checkout.id.toString()
                        AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                        val checkoutNote = checkout.note
                        // A note that is missing, or is the literal text "null", leaves the
                        // order's existing note unchanged.
                        if (checkoutNote != null && checkoutNote != "null") {
                            AppConfig.currentOrder.note = checkout.note
                        }
                        // If saving fails, the error is only printed, so onSuccess still fires
                        // with the in-memory order already updated.
                        try {
                            AppPreferences.put("CHECKOUT_ID", checkout.id.toString())
                            AppPreferences.put("CHECKOUT_URL", checkout.webUrl.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        callback.onSuccess(AppConfig.currentOrder)
                        return
                    } else {
                        crashReporter.recordThrowable(Throwable(result.response.data.toString()), true)
                        callback.onError("Error while updating Checkout with Address & Email")
                        return
                    }

                }
            } catch (e: Exception) {
                // Any exception on the success path, for example from the non-null assertion on
                // data, ends here and is reported as the address-update error.
                crashReporter.recordException(e, true)
                e.printStackTrace()
                callback.onError("Error while updating Checkout with Address & Email")
            }

        } else if (result is GraphCallResult.Failure) {
            try {
                // If handleGraphError itself throws, the caller still receives the "generic"
                // error.
                CheckoutMutations.handleGraphError(result.error, callback)
                return
            } catch (ex: Exception) {
                callback.onError("generic")
            }
        }
    }
}
