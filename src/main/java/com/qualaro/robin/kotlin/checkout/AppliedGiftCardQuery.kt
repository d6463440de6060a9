/*
 * Asks, for each applied gift card, the amount it covered and its remaining balance, each as
 * money.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object AppliedGiftCardQuery : Storefront.AppliedGiftCardQueryDefinition {
    override fun define(query: Storefront.AppliedGiftCardQuery) {
        query.amountUsedV2(GiftCardAmountUsedQuery)
            .balanceV2(GiftCardBalanceQuery)
    }
}
