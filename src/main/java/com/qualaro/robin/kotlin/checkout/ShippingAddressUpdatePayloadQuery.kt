/*
 * Shapes the shipping-address-update payload: the updated checkout's fields plus any checkout user
 * errors, each with field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ShippingAddressUpdatePayloadQuery : Storefront.CheckoutShippingAddressUpdateV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutShippingAddressUpdateV2PayloadQuery) {
        query.checkout(ShippingCheckoutQuery).checkoutUserErrors(ShippingUserErrorQuery)
    }
}
