/*
 * Selects the updated checkout and its user errors from the gift-card-append payload;
 * CheckoutGiftCardCallback reads both.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object GiftCardAppendPayloadQuery : Storefront.CheckoutGiftCardsAppendPayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutGiftCardsAppendPayloadQuery) {
        query.checkout(GiftCardCheckoutQuery)
            .checkoutUserErrors(GiftCardUserErrorsQuery)
    }
}
