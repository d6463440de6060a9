/*
 * Selects the same checkout fields as CheckoutFieldsQuery, in the same order, but sends each money
 * value through its ZeroDiscount-prefixed money query.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ZeroDiscountCheckoutFieldsQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(ZeroDiscountTotalPriceMoneyQuery).webUrl().note().requiresShipping().subtotalPriceV2(ZeroDiscountSubtotalPriceMoneyQuery).totalTaxV2(ZeroDiscountTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(ZeroDiscountPaymentDueMoneyQuery)
    }
}
