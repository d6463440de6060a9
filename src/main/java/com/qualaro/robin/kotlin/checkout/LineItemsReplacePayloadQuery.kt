/*
 * Shapes the line-items-replace payload: the updated checkout's fields plus user errors, which the
 * pickup callback checks for success.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object LineItemsReplacePayloadQuery : Storefront.CheckoutLineItemsReplacePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutLineItemsReplacePayloadQuery) {
        query.checkout(LineItemsCheckoutQuery).userErrors(LineItemsUserErrorQuery)
    }
}
