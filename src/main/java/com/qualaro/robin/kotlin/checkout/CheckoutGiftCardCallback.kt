/*
 * Turns the result of appending gift card codes to a checkout into a JsonCallback reply. When the
 * first applied card covered a positive amount, it updates the shared AppConfig.currentOrder with
 * checkout ID, URL, price net of the card, card ID, tax and note. It then passes that order to
 * onSuccess. User errors, a zero amount and exceptions are logged through crashReporter and
 * reported as error strings, while transport failures pass their message through.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.AppConfig
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.crashReporter

class CheckoutGiftCardCallback(private val callback: JsonCallback<Order>) :
    (GraphCallResult<out Storefront.Mutation>) -> Unit{
    override fun invoke(result: GraphCallResult<out Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<out Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success -> {
                try {
                    // Any checkout user error leads to "invalid_coupon" after the payload is
                    // logged.
                    if (result.response.data!!.checkoutGiftCardsAppend.checkoutUserErrors.isNullOrEmpty()) {
                        val checkout =
                            result.response.data!!.checkoutGiftCardsAppend.checkout
                        // Only the first applied gift card is read; an empty list throws, and the
                        // catch maps that to "invalid_coupon".
                        val amount = checkout.appliedGiftCards[0].amountUsedV2.amount
                        // Only a positive amount used updates the order; for example, a total of
                        // 50.00 with 20.00 used stores totalPrice 30.0.
                        if (amount.toFloat() > 0) {
                            AppConfig.currentOrder.checkoutID = checkout.id.toString()
                            AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                            // The amount covered by the gift card is deducted from the checkout total
                            AppConfig.currentOrder.totalPrice =
                                checkout.totalPriceV2.amount.toFloat() -
                                        checkout.appliedGiftCards[0].amountUsedV2.amount.toFloat()
                            AppConfig.currentOrder.appliedGiftCardID = checkout.appliedGiftCards[0].id.toString()
                            AppConfig.currentOrder.tax =
                                checkout.totalTaxV2.amount.toFloat()
                            AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                            if (checkout.note != null && checkout.note != "null") AppConfig.currentOrder.note =
                                checkout.note
                            callback.onSuccess(AppConfig.currentOrder)
                        } else {
                            // A card that covered nothing leaves the order unchanged.
                            crashReporter.logError(Throwable(result.response.data.toString()), true)
                            callback.onError("Unfortunately, there was an issue while applying the Gift Card")
                        }
                    } else {
                        crashReporter.logError(Throwable(result.response.data.toString()), true)
                        callback.onError("invalid_coupon")
                    }
                } catch (e: Exception) {
                    crashReporter.logException(e, true)
                    e.printStackTrace()
                    callback.onError("invalid_coupon")
                }
            }
            is GraphCallResult.Failure -> {
                // Transport failures pass the raw error message straight to the callback.
                crashReporter.logError(Throwable(result.error.message.toString()), true)
                callback.onError(result.error.message)
            }
        }
    }
}
