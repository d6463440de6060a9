package com.shopify.buy3

import java.util.concurrent.TimeUnit

/**
 * Stand-in for buy3's RetryHandler: a failed call is tried again after the delay, the delay growing by the backoff
 * factor, up to maxAttempts tries in all. Unlike the SDK (which retries without end by default) the default is 3
 * tries, so that a call against a failing stand-in ends.
 */
class RetryHandler<T> private constructor(internal val delayMillis: Long, internal val backoff: Float, internal val maxAttempts: Int) {

    class Builder<T> internal constructor(private val delayMillis: Long) {
        private var backoff = 1f
        private var maxAttempts = 3

        fun exponentialBackoff(multiplier: Float): Builder<T> = apply { backoff = multiplier }

        fun maxAttempts(count: Int): Builder<T> = apply { maxAttempts = count }

        fun build(): RetryHandler<T> = RetryHandler(delayMillis, backoff, maxAttempts)
    }

    companion object {
        fun <T> build(delay: Long, timeUnit: TimeUnit, configure: Builder<T>.() -> Unit): RetryHandler<T> =
            Builder<T>(timeUnit.toMillis(delay)).apply(configure).build()
    }
}
