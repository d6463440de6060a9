/*
 * Turns the result of a gift card removal mutation into an update of the shared
 * AppConfig.currentOrder, followed by exactly one callback. On success with no user errors, it
 * copies the checkout's id, URL, total price, tax and tax-inclusion flag onto that order and
 * passes the same order to onSuccess. User errors, exceptions thrown while reading the response,
 * and call failures are reported and end in onError instead.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.AppConfig
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.MyApplicationKt

class GiftCardRemoveHandler(private val callback: JsonCallback<Order>) :
    (GraphCallResult<Storefront.Mutation>) -> Unit {

    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {

        when(result){
            is GraphCallResult.Success -> {
                try {
                    // A missing data payload throws here and is caught below, so it also ends as
                    // invalid_coupon.
                    val checkoutUserErrors = result.response.data!!.checkoutGiftCardRemoveV2.checkoutUserErrors
                    if(checkoutUserErrors.isNullOrEmpty()) {
                        val checkout = result.response.data!!.checkoutGiftCardRemoveV2.checkout
                        AppConfig.currentOrder.checkoutID = checkout.id.toString()
                        AppConfig.currentOrder.shopifyCheckoutURL =  checkout.webUrl
                        AppConfig.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppConfig.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                        AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                        // Skips both an absent note and the literal text "null", so the order
                        // keeps its earlier note.
                        if (checkout.note != null && checkout.note != "null")
                            AppConfig.currentOrder.note = checkout.note
                        callback.onSuccess(AppConfig.currentOrder)

                    }
                    else{
                        MyApplicationKt.reportError(Throwable(result.response.data.toString()),true)
                        // Every user error maps to the fixed key invalid_coupon, whatever the
                        // server's message says.
                        callback.onError("invalid_coupon")
                    }
                } catch (e: java.lang.Exception) {
                    MyApplicationKt.reportException(e,true)
                    e.printStackTrace()
                    callback.onError("invalid_coupon")
                }
            }
            is GraphCallResult.Failure ->
            {
                // A failed call passes the error's own message to onError, not a fixed key.
                MyApplicationKt.reportError(Throwable(result.error.message.toString()),true)
                callback.onError(result.error.message)
            }
        }
    }
}
