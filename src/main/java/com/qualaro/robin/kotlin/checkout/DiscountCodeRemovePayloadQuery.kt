/*
 * Shapes the discount-removal payload: the updated checkout through DiscountCheckoutQuery and any
 * user errors through DiscountUserErrorQuery, both of which DiscountRemovalCallback reads.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object DiscountCodeRemovePayloadQuery : Storefront.CheckoutDiscountCodeRemovePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutDiscountCodeRemovePayloadQuery) {
        query
            .checkout(DiscountCheckoutQuery)
            .checkoutUserErrors(DiscountUserErrorQuery)
    }
}
