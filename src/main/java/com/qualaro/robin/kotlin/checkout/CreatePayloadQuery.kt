/*
 * Selects the new checkout and its user errors from the create payload; CheckoutCreateCallback
 * reads both.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CreatePayloadQuery : Storefront.CheckoutCreatePayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutCreatePayloadQuery) {
        query.checkout(CreateCheckoutQuery)
            .checkoutUserErrors(CreateUserErrorsQuery)
    }
}
