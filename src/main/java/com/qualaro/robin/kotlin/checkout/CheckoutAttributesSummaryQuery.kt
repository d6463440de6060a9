/*
 * Selects the checkout fields returned after an attributes update. These are the web URL, the
 * note, the shipping and tax flags, and four money values, each through its own Attributes money
 * selection.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutAttributesSummaryQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.apply {
            run {
                webUrl().totalPriceV2(AttributesTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(AttributesSubtotalPriceMoneyQuery).totalTaxV2(AttributesTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(AttributesPaymentDueMoneyQuery)
            }
        }
    }
}
