/*
 * Shapes the email-update mutation payload. It requests the checkout through CheckoutSummaryQuery
 * and user errors through CheckoutEmailUserErrorQuery.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutEmailUpdateQuery : Storefront.CheckoutEmailUpdateV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutEmailUpdateV2PayloadQuery) {
        query.apply {
            checkout(CheckoutSummaryQuery).checkoutUserErrors(CheckoutEmailUserErrorQuery)
        }
    }
}
