/*
 * Handles the response of a discount-code mutation and accepts the code only if the checkout total
 * moved as the price rule requires. On success with no user errors, it copies the checkout ID, web
 * URL, total, tax, tax-included flag and note into the shared AppConfig.currentOrder. It then
 * passes that order to the JsonCallback. A rejected price check or a transport failure reaches
 * onError with a message, and user errors or exceptions reach it with an empty string.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.AppConfig
import app.model.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.crashLogger

/**
 * preDiscountPrice is the cart total before the code; it is read with !!, so a null there throws
 * on the success path and ends in onError with an empty message.
 */
class DiscountApplyResultHandler internal constructor(
    private val couponCode: String,
    private val preDiscountPrice: Float?,
    private val callback: JsonCallback<Order>) : (GraphCallResult<Storefront.Mutation>) -> Unit {

    /**
     * Lets the handler be passed wherever a function of the mutation result is expected.
     */
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            try
            {
                // A null data payload throws here and is handled by the catch below.
                val userErrors = result.response.data!!.checkoutDiscountCodeApplyV2.checkoutUserErrors
                if (userErrors == null || userErrors.isEmpty()) {
                    val checkout = result.response.data!!.checkoutDiscountCodeApplyV2.checkout
                    // Picks the price rule: when the flag is on and the code equals the configured
                    // zero-discount code ignoring case, an unchanged total is accepted; otherwise
                    // the total must fall.
                    if (AppConfig.ZERO_DISCOUNT_COUPON && AppConfig.ZERO_DISCOUNT_COUPON_CODE.equals(couponCode, ignoreCase = true)) {
                        /*  A $0 coupon does not lower the cart total, so the total may equal
                            preDiscountPrice, but it must not be higher.
                         */
                        if (checkout.totalPriceV2.amount.toFloat() <= preDiscountPrice!!) {
                            AppConfig.currentOrder.checkoutID = checkout.id.toString()
                            AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                            AppConfig.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                            AppConfig.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                            AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                            // Skips both a null note and the literal text null, so any earlier
                            // note on the order is kept.
                            if (checkout.note != null && checkout.note != "null") {
                                AppConfig.currentOrder.note = checkout.note
                            }
                            callback.onSuccess(AppConfig.currentOrder)
                        } else {
                            callback.onError("Your cart does not meet the requirements for the Discount code")
                        }
                    } else {
                        // Strict check: with a preDiscountPrice of 40.0, a new total of 40.0 is
                        // rejected and 35.5 is accepted.
                        if (checkout.totalPriceV2.amount.toFloat() < preDiscountPrice!!) {
                            AppConfig.currentOrder.checkoutID = checkout.id.toString()
                            AppConfig.currentOrder.shopifyCheckoutURL = checkout.webUrl
                            AppConfig.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                            AppConfig.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                            AppConfig.currentOrder.inclusiveTax = checkout.taxesIncluded
                            if (checkout.note!= null && checkout.note!= "null") {
                                AppConfig.currentOrder.note = checkout.note
                            }
                            callback.onSuccess(AppConfig.currentOrder)
                        } else {
                            callback.onError("Your cart does not meet the requirements for the Discount code")
                        }
                    }
                } else {
                    // User errors were returned: the whole response data goes to the crash logger
                    // and the caller gets an empty message.
                    crashLogger.logError(Throwable(result.response.data.toString()), true)
                    callback.onError("")
                }
            } catch (e: Exception) {
                crashLogger.logException(e, true)
                e.printStackTrace()
                callback.onError("")
            }

        }else if(result is GraphCallResult.Failure){
            // Network or GraphQL-level failures pass on the error's own message.
            callback.onError(result.error.message)
        }
}}
