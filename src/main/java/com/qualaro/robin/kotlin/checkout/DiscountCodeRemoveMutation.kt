/*
 * Builds a checkoutDiscountCodeRemove mutation for the checkout with the given ID, reading its
 * payload through DiscountCodeRemovePayloadQuery.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class DiscountCodeRemoveMutation(private val id: ID) : Storefront.MutationQueryDefinition {

    override fun define(query: Storefront.MutationQuery) {
        query.checkoutDiscountCodeRemove(id, DiscountCodeRemovePayloadQuery)
    }
}
