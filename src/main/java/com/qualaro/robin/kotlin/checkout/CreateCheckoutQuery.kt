/*
 * Selects the fields returned for a new checkout: web URL, note, total, subtotal, tax, amount due,
 * tax flags, shipping need and shipping address.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CreateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.webUrl()
            .totalPriceV2(CreateTotalPriceQuery)
            .note()
            .requiresShipping()
            .subtotalPriceV2(CreateSubtotalPriceQuery)
            .totalTaxV2(CreateTotalTaxQuery)
            .taxesIncluded()
            .taxExempt()
            .paymentDueV2(CreatePaymentDueQuery)
            .shippingAddress(MailingAddressQuery)
    }
}
