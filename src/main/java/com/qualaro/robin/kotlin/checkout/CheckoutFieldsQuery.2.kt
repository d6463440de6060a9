package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object CheckoutFieldsQuery: Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query
            .webUrl()
            .totalPriceV2(TotalPriceQuery)
            .note()
            .requiresShipping()
            .subtotalPriceV2(SubtotalPriceQuery)
            .totalTaxV2(TotalTaxQuery)
            .taxesIncluded()
            .taxExempt()
            .paymentDueV2(PaymentDueQuery)
    }
}
