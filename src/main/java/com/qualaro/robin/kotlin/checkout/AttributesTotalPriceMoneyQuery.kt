/*
 * Selects the amount and currency code for the total-price money field of the attributes checkout
 * summary.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object AttributesTotalPriceMoneyQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(query: Storefront.MoneyV2Query) {
        query.apply {
            run {
                amount().currencyCode()
            }
        }
    }
}
