package com.shopify.buy3

/** Stand-in for buy3's GraphError: why a call failed before a GraphQL response came back. */
sealed class GraphError(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    class CallCanceledError : GraphError("Call canceled")
    class HttpError(val code: Int, message: String) : GraphError("HTTP($code) $message")
    class NetworkError(message: String, cause: Throwable?) : GraphError(message, cause)
    class ParseError(message: String) : GraphError(message)
}
