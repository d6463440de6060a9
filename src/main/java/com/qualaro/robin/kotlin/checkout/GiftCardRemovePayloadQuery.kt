/*
 * Requests the updated checkout and its user errors from a gift card removal, each shaped by its
 * own definition.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object GiftCardRemovePayloadQuery : Storefront.CheckoutGiftCardRemoveV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutGiftCardRemoveV2PayloadQuery) {
        query.checkout(GiftCardRemoveCheckoutQuery).checkoutUserErrors(GiftCardRemoveUserErrorQuery)
    }
}
