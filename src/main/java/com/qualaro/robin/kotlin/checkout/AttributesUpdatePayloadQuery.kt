/*
 * Shapes the attributes-update mutation payload: the updated checkout's fields plus any checkout
 * user errors, each with field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object AttributesUpdatePayloadQuery : Storefront.CheckoutAttributesUpdateV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutAttributesUpdateV2PayloadQuery) {
        query.checkout(AttributesCheckoutQuery).checkoutUserErrors(AttributesUserErrorQuery)
    }
}
