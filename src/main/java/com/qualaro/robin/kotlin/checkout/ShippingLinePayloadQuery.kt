/*
 * Requests the updated checkout and its user errors from a shipping line update, each shaped by
 * its own definition.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ShippingLinePayloadQuery :
    Storefront.CheckoutShippingLineUpdatePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutShippingLineUpdatePayloadQuery) {
        query.checkout(ShippingLineCheckoutQuery).checkoutUserErrors(ShippingLineUserErrorQuery)
    }
}
