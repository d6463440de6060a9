/*
 * Supplies a retry policy for mutation calls as a function applied to a RetryHandler.Builder,
 * setting a backoff factor of 1.2 and the attempt limit on that builder.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront

object RetryConfig2 : (RetryHandler.Builder<Storefront.Mutation>) -> Unit {

    override fun invoke(builder: RetryHandler.Builder<Storefront.Mutation>) {

        // Retry with exponential backoff, up to 12 attempts
        builder.exponentialBackoff(1.2F)
        builder.maxAttempts(12)

        builder.build()
    }
}
