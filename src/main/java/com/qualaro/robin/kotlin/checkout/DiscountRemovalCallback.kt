/*
 * Handles the result of a discount-code removal mutation by copying the updated checkout into the
 * current order held by AppConfig and passing that order to the wrapped JsonCallback. A missing
 * payload logs the GraphQL errors and reports their messages. A non-empty user-error list is
 * logged and reported as "invalid_coupon". A transport failure passes its error message on.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.AppConfig
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.crashReporter

internal class DiscountRemovalCallback(private val callback: JsonCallback<Order>) :
    (GraphCallResult<Storefront.Mutation>) -> Unit {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            // A null payload means the mutation returned no result, so the callback gets all
            // GraphQL error messages joined into one string, comma-separated by joinToString's
            // default.
            if (result.response.data?.checkoutDiscountCodeRemove == null) {
                crashReporter.logError(Throwable(result.response.errors.toString()), true)
                callback.onError(result.response.errors.joinToString { it.message() })
                return
            }

            if (result.response.data!!.checkoutDiscountCodeRemove.checkoutUserErrors == null || result.response.data!!.checkoutDiscountCodeRemove.checkoutUserErrors.isEmpty()) {

                val checkout = result.response.data!!.checkoutDiscountCodeRemove.checkout
                AppConfig.getCurrentOrder().checkoutID = checkout.id.toString()
                AppConfig.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl
                AppConfig.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat()
                AppConfig.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                AppConfig.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                // A missing note and the literal text "null" are both skipped, so the order keeps
                // whatever note it already had.
                if (checkout.note != null && checkout.note != "null")
                    AppConfig.getCurrentOrder().note = checkout.note
                callback.onSuccess(AppConfig.getCurrentOrder())

            } else {
                crashReporter.logError(Throwable(result.response.data.toString()), true)
                callback.onError("invalid_coupon")
            }
        } else if (result is GraphCallResult.Failure) {
            callback.onError(result.error.message)
        }
    }
}
