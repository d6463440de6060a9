/*
 * Turns the result of a shipping line update mutation into an update of the shared
 * AppConfig.currentOrder, followed by exactly one callback. On success with no user errors, it
 * copies the checkout's id, URL, total price, tax and tax-inclusion flag, stores the shipping
 * rates given to the constructor, and recalculates the cart total before calling onSuccess with
 * that order. User errors and exceptions map to the key generic, and call failures pass their
 * message.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.ProductItem
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.MyApplicationKt
import app.model.AppConfig

class ShippingLineUpdateHandler(private val shippingRates: List<ProductItem>,private val callback: JsonCallback<Order>) :
    (GraphCallResult<Storefront.Mutation>) -> Unit {

    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {

        when(result){
            is GraphCallResult.Success -> {
                try {
                    // A null data payload throws here and is caught below, ending as generic.
                    val checkoutUserErrors = result.response.data!!.checkoutShippingLineUpdate.checkoutUserErrors
                    if(checkoutUserErrors.isNullOrEmpty()) {
                        val checkout = result.response.data!!.checkoutShippingLineUpdate.checkout
                        AppConfig.currentOrder.checkoutID = checkout.id.toString()
                        AppConfig.currentOrder.shopifyCheckoutURL =  checkout.webUrl
                        AppConfig.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                        // The rates come from the caller, not from the response, so they must
                        // match the handle sent in the mutation.
                        AppConfig.currentOrder.shippingRates = shippingRates
                        AppConfig.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                        AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                        // Runs after total, rates and tax are set, so the recalculation sees the
                        // new values.
                        AppConfig.currentOrder.calculateCartTotal()
                        // Ignores an absent note and the literal text "null", so the order keeps
                        // its earlier note.
                        if (checkout.note != null && checkout.note != "null")
                            AppConfig.currentOrder.note = checkout.note
                        callback.onSuccess(AppConfig.currentOrder)

                    }
                    else{
                        // Reports the list of user errors, while the caller only receives the
                        // fixed key.
                        MyApplicationKt.reportError(Throwable(result.response.data!!.checkoutShippingLineUpdate.checkoutUserErrors.toString()),true)
                        callback.onError("generic")
                    }
                } catch (e: java.lang.Exception) {
                    MyApplicationKt.reportException(e,true)
                    e.printStackTrace()
                    callback.onError("generic")
                }
            }
            is GraphCallResult.Failure ->
            {
                // Reports the error object itself, then passes its message on.
                MyApplicationKt.reportException(result.error,true)
                callback.onError(result.error.message)
            }
        }
    }
}
