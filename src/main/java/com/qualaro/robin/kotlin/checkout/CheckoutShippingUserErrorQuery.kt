/*
 * Selects the field path and message of each checkout user error reported by the shipping-address
 * update.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutShippingUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
    override fun define(query: Storefront.CheckoutUserErrorQuery) {
        query.apply {
            run {
                field().message()
            }
        }
    }
}
