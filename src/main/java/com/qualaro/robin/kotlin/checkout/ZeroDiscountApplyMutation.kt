/*
 * Builds the same discount-apply mutation for couponCode and checkoutId, but shapes the returned
 * payload with ZeroDiscountApplyPayloadQuery instead.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal class ZeroDiscountApplyMutation(
    private val couponCode: String,
    private val checkoutId: ID
) : Storefront.MutationQueryDefinition {
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutDiscountCodeApplyV2(couponCode, checkoutId, ZeroDiscountApplyPayloadQuery)
    }
}
