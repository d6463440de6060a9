package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse
import java.util.concurrent.TimeUnit

/**
 * Stand-in for buy3's RetryHandler: a failed call (or one whose result matches retryWhen) is tried again after the
 * delay, the delay growing by the backoff factor, up to maxAttempts tries in all. Unlike the SDK (which retries without
 * end by default) the default is 3 tries, so that a call against a failing stand-in ends.
 */
class RetryHandler<T : AbstractResponse<*>> private constructor(internal val delayMillis: Long, internal val backoff: Float, internal val maxAttempts: Int,
                                                                 internal val condition: (GraphCallResult<T>) -> Boolean) {

    class Builder<T : AbstractResponse<*>> internal constructor(private val delayMillis: Long) {
        private var backoff = 1f
        private var maxAttempts = 3
        private var condition: (GraphCallResult<T>) -> Boolean = { it is GraphCallResult.Failure }

        fun exponentialBackoff(multiplier: Float): Builder<T> = apply { backoff = multiplier }

        fun maxAttempts(count: Int): Builder<T> = apply { maxAttempts = count }

        fun retryWhen(condition: (GraphCallResult<T>) -> Boolean): Builder<T> = apply { this.condition = condition }

        fun build(): RetryHandler<T> = RetryHandler(delayMillis, backoff, maxAttempts, condition)
    }

    companion object {
        fun <T : AbstractResponse<*>> build(delay: Long, timeUnit: TimeUnit, configure: Builder<T>.() -> Unit): RetryHandler<T> =
            Builder<T>(timeUnit.toMillis(delay)).apply(configure).build()
    }
}
