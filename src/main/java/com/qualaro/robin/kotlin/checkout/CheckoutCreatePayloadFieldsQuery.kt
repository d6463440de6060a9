/*
 * Selects the created checkout, shaped by CheckoutFieldsQuery, and its user errors, shaped by
 * CheckoutUserErrorFieldsQuery, from a checkoutCreate payload.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object CheckoutCreatePayloadFieldsQuery : Storefront.CheckoutCreatePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutCreatePayloadQuery) {

        query
            .checkout(CheckoutFieldsQuery)
            .checkoutUserErrors(CheckoutUserErrorFieldsQuery)
    }
}
