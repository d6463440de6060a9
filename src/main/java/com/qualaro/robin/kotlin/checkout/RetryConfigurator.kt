/*
 * Configures retries for mutation calls on the builder handed in, using exponential backoff with a
 * factor of 1.2 and at most 12 attempts.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront

internal object RetryConfigurator : (@JvmSuppressWildcards RetryHandler.Builder<Storefront.Mutation>) -> Unit {
    override fun invoke(builder: RetryHandler.Builder<Storefront.Mutation>) {
        builder.apply {
            run {
                exponentialBackoff(1.2f)
                maxAttempts(12)
                build()
            }
        }
    }
}
