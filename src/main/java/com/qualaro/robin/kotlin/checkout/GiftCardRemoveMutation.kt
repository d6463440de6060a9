/*
 * Builds the mutation that removes a gift card from a checkout, both given by ID, with the reply
 * shaped by GiftCardRemovePayloadQuery.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal class GiftCardRemoveMutation(private val giftCardId: ID?, private val checkoutId: ID?) : Storefront.MutationQueryDefinition{
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutGiftCardRemoveV2(giftCardId,checkoutId,GiftCardRemovePayloadQuery)
    }

}
