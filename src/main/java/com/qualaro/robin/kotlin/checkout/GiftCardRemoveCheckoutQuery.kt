/*
 * Selects the checkout fields read back after a gift card is removed: URL, note, shipping and tax
 * flags, and four money amounts with currency.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object GiftCardRemoveCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(GiftCardRemoveTotalPriceQuery).webUrl().note().requiresShipping().subtotalPriceV2(GiftCardRemoveSubtotalPriceQuery).totalTaxV2(GiftCardRemoveTotalTaxQuery).taxesIncluded().taxExempt().paymentDueV2(GiftCardRemovePaymentDueQuery)
       }
}
