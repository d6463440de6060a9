package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse
import com.shopify.graphql.support.Error

/** Stand-in for buy3's GraphResponse: the answered data and the GraphQL errors beside it. */
class GraphResponse<out T : AbstractResponse<*>>(val data: T?, val errors: List<Error>) {
    val hasErrors: Boolean
        get() = errors.isNotEmpty()
}
