/*
 * Chooses the checkout fields returned after a discount code is removed: total, subtotal, tax and
 * payment-due money values, plus the web URL, note, shipping flag and tax flags.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object DiscountCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query
            .totalPriceV2(TotalPriceQuery)
            .webUrl()
            .note()
            .requiresShipping()
            .subtotalPriceV2(SubtotalPriceQuery)
            .totalTaxV2(TotalTaxQuery)
            .taxesIncluded()
            .taxExempt()
            .paymentDueV2(PaymentDueQuery)
    }
}
