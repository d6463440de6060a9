/*
 * Selects the checkout fields returned after the email update. These are the web URL, the note,
 * the shipping and tax flags, and the total, subtotal, tax and payment-due money values.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutSummaryQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.apply {
            run {
                webUrl().totalPriceV2(TotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(SubtotalPriceMoneyQuery).totalTaxV2(TotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(PaymentDueMoneyQuery)
            }
        }
    }
}
