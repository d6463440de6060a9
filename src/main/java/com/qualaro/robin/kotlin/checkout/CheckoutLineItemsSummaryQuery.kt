/*
 * Selects the checkout fields returned after the line items are replaced. The callback reads the
 * web URL, total price, total tax, the taxes-included flag and the note from this result.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutLineItemsSummaryQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.apply {
            run {
                webUrl().totalPriceV2(LineItemsTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(LineItemsSubtotalPriceMoneyQuery).totalTaxV2(LineItemsTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(LineItemsPaymentDueMoneyQuery)
            }
        }
    }
}
