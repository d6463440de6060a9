/*
 * Error callback that takes a Throwable and discards it without any action.
 */
package com.qualaro.robin.kotlin.viewmodel2

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}
