/*
 * Builds the mutation that appends the given gift card codes to the checkout with the given ID,
 * selecting GiftCardAppendPayloadQuery.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal class GiftCardAppendMutation(private val codes: List<String>?, private val checkoutId: ID?) : Storefront.MutationQueryDefinition {
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutGiftCardsAppend(codes, checkoutId, GiftCardAppendPayloadQuery)
    }
}
