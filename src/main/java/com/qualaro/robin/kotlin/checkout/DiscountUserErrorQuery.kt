/*
 * Selects only the field path and message of each checkout user error returned by discount
 * removal.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object DiscountUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
    override fun define(query: Storefront.CheckoutUserErrorQuery) {
        query
            .field()
            .message()
    }
}
