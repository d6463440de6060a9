package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.AppConfig2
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
                    if (result.response.data!!.checkoutGiftCardsAppend.checkoutUserErrors.isNullOrEmpty()) {
                        val checkout =
                            result.response.data!!.checkoutGiftCardsAppend.checkout
                        val amount = checkout.appliedGiftCards[0].amountUsedV2.amount
                        if (amount.toFloat() > 0) {
                            AppConfig2.currentOrder.checkoutID = checkout.id.toString()
                            AppConfig2.currentOrder.shopifyCheckoutURL = checkout.webUrl
                            // The amount covered by the gift card is deducted from the checkout total
                            AppConfig2.currentOrder.totalPrice =
                                checkout.totalPriceV2.amount.toFloat() -
                                        checkout.appliedGiftCards[0].amountUsedV2.amount.toFloat()
                            AppConfig2.currentOrder.appliedGiftCardID = checkout.appliedGiftCards[0].id.toString()
                            AppConfig2.currentOrder.tax =
                                checkout.totalTaxV2.amount.toFloat()
                            AppConfig2.currentOrder.inclusiveTax = checkout.taxesIncluded
                            if (checkout.note != null && checkout.note != "null") AppConfig2.currentOrder.note =
                                checkout.note
                            callback.onSuccess(AppConfig2.currentOrder)
                        } else {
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
                crashReporter.logError(Throwable(result.error.message.toString()), true)
                callback.onError(result.error.message)
            }
        }
    }
}
