/*
 * Shapes the shipping-address-update mutation payload. It requests the checkout through the
 * shipping summary selection and user errors as field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutShippingAddressUpdateQuery : Storefront.CheckoutShippingAddressUpdateV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutShippingAddressUpdateV2PayloadQuery) {
        query.apply {
            run {
                checkout(CheckoutShippingSummaryQuery).checkoutUserErrors(CheckoutShippingUserErrorQuery)
            }
        }
    }
}
