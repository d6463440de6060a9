/*
 * Selects the checkout fields needed after a gift card is applied, including applied cards with
 * amounts used, so the callback can deduct the first card's usage.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object GiftCardCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(MoneyV2AmountQuery)
            .webUrl()
            .appliedGiftCards(AppliedGiftCardQuery)
            .note()
            .requiresShipping()
            .subtotalPriceV2(SubtotalPriceQuery)
            .totalTaxV2(TotalTaxQuery)
            .taxesIncluded()
            .taxExempt()
            .paymentDueV2(PaymentDueQuery)
    }
}
