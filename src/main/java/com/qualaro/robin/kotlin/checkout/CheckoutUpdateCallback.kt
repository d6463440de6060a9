/*
 * Handles the result of the combined checkout mutation, copies the outcome into the app's current
 * order and reports through the JsonCallback. On a success without GraphQL errors it reads only
 * the line-items-replace payload. When that payload has no user errors, it writes the checkout id,
 * URL, totals, tax and note into AppConfig's current order, recalculates the cart total, saves the
 * checkout id to preferences and calls onSuccess. GraphQL errors are mapped to short messages, and
 * transport failures go to CheckoutMutations.handleGraphError.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.AppConfig
import app.model.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.prefs.AppPreferences

internal class CheckoutUpdateCallback(private val callback: JsonCallback<Order>, private val order: Order) : (@JvmSuppressWildcards GraphCallResult<Storefront.Mutation>) -> Unit {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success<Storefront.Mutation> -> try {
                if (!result.response.hasErrors) {
                    // With no GraphQL errors the data is expected to be present; if it is null,
                    // the assertion throws and the outer catch reports the update error.
                    val checkoutUpdate = result.response.data!!.checkoutLineItemsReplace
                    if (checkoutUpdate.userErrors.isNullOrEmpty()) {
                        val checkout = checkoutUpdate.checkout
                        AppConfig.getCurrentOrder().checkoutID = checkout.id.toString()
                        AppConfig.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl
                        AppConfig.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppConfig.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                        AppConfig.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                        AppConfig.getCurrentOrder().customAttributes = order.customAttributes // restore custom attributes after the update

                        AppConfig.getCurrentOrder().calculateCartTotal()
                        // The note is copied only when the server sends something other than null
                        // or the literal text "null", so an absent note never overwrites the
                        // existing one.
                        if (checkout.note != null && checkout.note != "null") {
                            AppConfig.getCurrentOrder().note = checkout.note
                        }
                        // A failure to persist the id is only printed; the order is still returned
                        // through onSuccess.
                        try {
                            AppPreferences.put("CHECKOUT_ID", checkout.id.toString() )
                        }catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        callback.onSuccess(AppConfig.getCurrentOrder())
                    } else {
                        errorLogger.logNonFatal(Throwable(result.response.data.toString()), true)
                        callback.onError("Error while updating Checkout with Address & Email")
                    }
                } else {
                    try {
                         errorLogger.logNonFatal(Throwable(result.response.errors.toString()), true)
                        // Only the first error's message decides the reply. Timeouts and rate
                        // limits both become "Connection lost", and a completed checkout is
                        // matched by substring rather than by exact text.
                        if (!result.response.errors.isEmpty()) {
                            if (result.response.errors[0].message() == "Timeout") {
                                callback.onError("Connection lost")
                                return
                            }
                            if (result.response.errors[0].message() == "Too many requests. Please try again in a few seconds") {
                                callback.onError("Connection lost")
                                return
                            }
                            if (result.response.errors[0].message().contains("Checkout is already completed") ) {
                                callback.onError("Checkout is already completed")
                                return
                            }
                            callback.onError("generic")
                        }
                    } catch (e: Exception) {
                        errorLogger.logNonFatal(Throwable(e.toString()), true)
                    }
                }
            } catch (exception: Exception) {
                errorLogger.logError(exception, true)
                exception.printStackTrace()
                callback.onError("Error while updating Checkout with Address & Email")
            }
            is GraphCallResult.Failure -> try {
                // Transport-level failures are delegated to the shared handler; if that handler
                // itself throws, the caller still receives "generic".
                CheckoutMutations.handleGraphError(result.error, callback)
            } catch (e: Exception) {
                callback.onError("generic")
            }
        }
    }
}
