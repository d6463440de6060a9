/*
 * Selects checkout fields returned after line items are replaced: web URL, note, shipping and tax
 * flags, and four money amounts.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object LineItemsCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.webUrl().totalPriceV2(LineItemsTotalPriceQuery).note().requiresShipping().subtotalPriceV2(LineItemsSubtotalPriceQuery).totalTaxV2(LineItemsTotalTaxQuery).taxesIncluded().taxExempt().paymentDueV2(
            LineItemsPaymentDueQuery)
    }
}
