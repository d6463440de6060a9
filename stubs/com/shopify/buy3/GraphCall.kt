/*
 * One daemon thread shared by all calls runs each try: the first at once, each retry after the
 * current delay, which then grows by the backoff factor.
 */
package com.shopify.buy3

import android.os.Handler
import com.shopify.graphql.support.AbstractResponse
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Stand-in for buy3's GraphCall: runs its request on the SDK's background dispatcher thread, retries as its
 * RetryHandler says, and calls back on that thread (or through the given Handler), as the SDK does.
 */
class GraphCall<T : AbstractResponse<*>> internal constructor(private val request: () -> GraphResponse<T>) {

    fun enqueue(callback: (GraphCallResult<T>) -> Unit) = enqueue(null, null, callback)

    fun enqueue(callbackHandler: Handler?, retryHandler: RetryHandler<T>?, callback: (GraphCallResult<T>) -> Unit) {
        dispatcher.execute { attempt(1, retryHandler?.delayMillis ?: 0, callbackHandler, retryHandler, callback) }
    }

    private fun attempt(count: Int, delayMillis: Long, handler: Handler?, retry: RetryHandler<T>?, callback: (GraphCallResult<T>) -> Unit) {
        val result: GraphCallResult<T> = try {
            GraphCallResult.Success(request())
        } catch (e: GraphError) {
            GraphCallResult.Failure(e)
        }
        if (retry != null && count < retry.maxAttempts && retry.condition(result)) {
            val next = (delayMillis * retry.backoff).toLong()
            dispatcher.schedule({ attempt(count + 1, next, handler, retry, callback) }, delayMillis, TimeUnit.MILLISECONDS)
        } else if (handler != null) {
            handler.post { callback(result) }
        } else {
            callback(result)
        }
    }

    private companion object {
        val dispatcher: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "buy3-dispatcher").apply { isDaemon = true }
        }
    }
}
