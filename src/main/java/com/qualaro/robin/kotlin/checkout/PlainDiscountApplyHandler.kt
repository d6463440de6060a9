/*
 * Handles a discount-code mutation response without checking how the total changed, so any success
 * without user errors is accepted. It writes the checkout's ID, web URL, total, tax, tax-included
 * flag and note into AppConfig.currentOrder. It also saves the checkout ID and URL in
 * AppPreferences and then passes the order to the callback.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.AppConfig
import app.model.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.crashLogger
import com.qualaro.robin.kotlin.prefs.AppPreferences

/**
 * Takes only the callback; unlike DiscountApplyResultHandler, it needs no coupon code or earlier
 * price.
 */
class PlainDiscountApplyHandler internal constructor(private val callback: JsonCallback<Order>) : (GraphCallResult<Storefront.Mutation>) -> Unit {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            try
            {
                val userErrors = result.response.data!!.checkoutDiscountCodeApplyV2.checkoutUserErrors
                if (userErrors == null || userErrors.isEmpty()) {
                    val checkout = result.response.data!!.checkoutDiscountCodeApplyV2.checkout
                    AppConfig.currentOrder.checkoutID = checkout.id.toString()
                    AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                    AppConfig.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                    AppConfig.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                    AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                    // A null note or the literal text null leaves the order's existing note
                    // untouched.
                    if (checkout.note!= null && checkout.note!= "null") {
                        AppConfig.currentOrder.note = checkout.note
                    }
                    // Has its own try block, so a preferences failure only prints a trace and
                    // onSuccess still runs.
                    try {
                        AppPreferences.put("CHECKOUT_ID", checkout.id.toString())
                        AppPreferences.put("CHECKOUT_URL", checkout.webUrl.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    callback.onSuccess(AppConfig.currentOrder)
                } else {
                    // The full response data goes to the crash logger, and the caller gets an
                    // empty message.
                    crashLogger.logError(Throwable(result.response.data.toString()), true)
                    callback.onError("")
                }
            } catch (e: Exception) {
                // Also catches the null-data case thrown by the !! above.
                crashLogger.logException(e, true)
                e.printStackTrace()
                callback.onError("")
            }

        } else if (result is GraphCallResult.Failure) {
            // On a transport or GraphQL failure, its message goes to the caller unchanged.
            callback.onError(result.error.message)
        }
    }
}
