/*
 * Selects checkout fields returned after a shipping address update: web URL, note, shipping and
 * tax flags, and four money amounts.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ShippingCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.webUrl().totalPriceV2(ShippingTotalPriceQuery).note().requiresShipping().subtotalPriceV2(ShippingSubtotalPriceQuery).totalTaxV2(ShippingTotalTaxQuery).taxesIncluded().taxExempt().paymentDueV2(
            ShippingPaymentDueQuery)
    }
}
