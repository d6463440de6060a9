package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse

/** Stand-in for buy3's GraphCallResult: a call's GraphQL response, or the error that ended it. */
sealed class GraphCallResult<out T : AbstractResponse<*>> {
    class Success<out T : AbstractResponse<*>>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}
