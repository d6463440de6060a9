package com.shopify.buy3

import android.content.Context
import com.shopify.storefront.StorefrontStandIn

/**
 * Stand-in for the Mobile Buy SDK's GraphClient (com.shopify.mobilebuysdk:buy3, not served here): sends the Storefront
 * queries and mutations of one shop to the in-process Storefront stand-in, which stands for Shopify's server (the
 * checkout mutations the app uses are gone from the real one).
 */
class GraphClient private constructor(private val shopDomain: String, private val accessToken: String) {

    fun mutateGraph(query: Storefront.MutationQuery): GraphCall<Storefront.Mutation> =
        GraphCall { StorefrontStandIn.execute(shopDomain, accessToken, query) }

    fun queryGraph(query: Storefront.QueryRootQuery): GraphCall<Storefront.QueryRoot> =
        GraphCall { StorefrontStandIn.execute(shopDomain, accessToken, query) }

    companion object {
        /** A client for the shop [shopDomain] with its storefront [accessToken]; [context] as the SDK's builder takes it. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun build(context: Context, shopDomain: String, accessToken: String): GraphClient = GraphClient(shopDomain, accessToken)
    }
}
