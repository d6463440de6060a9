/*
 * Selects the checkout fields returned after an attributes update: web URL, note, shipping and tax
 * flags, and four money amounts.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object AttributesCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.webUrl().totalPriceV2(AttributesTotalPriceQuery).note().requiresShipping().subtotalPriceV2(AttributesSubtotalPriceQuery).totalTaxV2(AttributesTotalTaxQuery).taxesIncluded().taxExempt().paymentDueV2(
            AttributesPaymentDueQuery)
    }
}
