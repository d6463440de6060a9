/*
 * Shapes the attributes-update mutation payload. It asks for the checkout through the attributes
 * summary selection and for any user errors as field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object CheckoutAttributesUpdateQuery : Storefront.CheckoutAttributesUpdateV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutAttributesUpdateV2PayloadQuery) {
        query.apply {
            run {
                checkout(CheckoutAttributesSummaryQuery).checkoutUserErrors(CheckoutAttributesUserErrorQuery)
            }
        }
    }
}
