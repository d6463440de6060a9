/*
 * Selects the checkout fields the discount handlers read back: total, subtotal, tax and
 * payment-due money, web URL, note, shipping and tax flags.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutFieldsQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(TotalPriceMoneyQuery).webUrl().note().requiresShipping().subtotalPriceV2(SubtotalPriceMoneyQuery).totalTaxV2(TotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(PaymentDueMoneyQuery)
    }
}
