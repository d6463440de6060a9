/*
 * Selects the checkout fields read back after a shipping line update: URL, note, shipping and tax
 * flags, and four money amounts with currency.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ShippingLineCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.webUrl()
            .totalPriceV2(ShippingLineTotalPriceQuery).note().requiresShipping().subtotalPriceV2(
                ShippingLineSubtotalPriceQuery).totalTaxV2(ShippingLineTotalTaxQuery).taxesIncluded().taxExempt().paymentDueV2(ShippingLinePaymentDueQuery)
    }
}
