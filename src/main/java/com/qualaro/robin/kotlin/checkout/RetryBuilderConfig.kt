/*
 * Configures a retry handler builder for mutations, setting exponential backoff with 1.2 and a
 * limit of 12 attempts.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront

internal object RetryBuilderConfig : (RetryHandler.Builder<Storefront.Mutation>) -> Unit {


    override fun invoke(builder: RetryHandler.Builder<Storefront.Mutation>) {
        configure(builder)
    }

    private fun configure(builder: RetryHandler.Builder<Storefront.Mutation>){
        builder.exponentialBackoff(1.2f)
        builder.maxAttempts(12)
        builder.build()
    }
}
