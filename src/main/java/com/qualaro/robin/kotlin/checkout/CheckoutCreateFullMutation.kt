/*
 * Builds a checkoutCreate mutation from the given input, selecting the payload fields that
 * CheckoutCreatePayloadFieldsQuery defines.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

class CheckoutCreateFullMutation(private val input: Storefront.CheckoutCreateInput) : Storefront.MutationQueryDefinition {
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutCreate(input, CheckoutCreatePayloadFieldsQuery)
    }
}
