/*
 * Selects the checkout fields returned after a shipping-address update. These are the web URL, the
 * note, the shipping and tax flags, and four money values, each via a Shipping money selection.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutShippingSummaryQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.apply {
            run {
                webUrl().totalPriceV2(ShippingTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(ShippingSubtotalPriceMoneyQuery).totalTaxV2(ShippingTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(ShippingPaymentDueMoneyQuery)
            }
        }
    }
}
