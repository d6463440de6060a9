/*
 * Builds the mutation that sets a checkout's shipping line from a rate handle, wrapping the
 * checkout id string in an ID.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal
class ShippingLineUpdateMutation(private val checkoutId: String,
                                 private val shippingRateHandle: String)
    : Storefront.MutationQueryDefinition {


    override fun define(query: Storefront.MutationQuery) {
        query.checkoutShippingLineUpdate(ID(checkoutId),shippingRateHandle,ShippingLinePayloadQuery)
    }
}
