/*
 * Shapes the line-items-replace mutation payload. Its checkout and user errors are the parts
 * CheckoutUpdateCallback reads to refresh the current order.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutLineItemsReplaceQuery : Storefront.CheckoutLineItemsReplacePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutLineItemsReplacePayloadQuery) {
        query.apply {
            run {
                checkout(CheckoutLineItemsSummaryQuery).userErrors(CheckoutLineItemsUserErrorQuery)
            }
        }
    }
}
