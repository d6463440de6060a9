/*
 * Requests the updated checkout through ZeroDiscountCheckoutFieldsQuery and user errors through
 * ZeroDiscountCheckoutUserErrorFieldsQuery, matching DiscountApplyPayloadQuery field for field.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object ZeroDiscountApplyPayloadQuery : Storefront.CheckoutDiscountCodeApplyV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutDiscountCodeApplyV2PayloadQuery) {
        query.checkout(ZeroDiscountCheckoutFieldsQuery).checkoutUserErrors(ZeroDiscountCheckoutUserErrorFieldsQuery)
    }
}
