/*
 * Error callback with an empty body, so each Throwable passed in is dropped.
 */
package com.qualaro.robin.kotlin.viewmodel2

object RefreshErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}
