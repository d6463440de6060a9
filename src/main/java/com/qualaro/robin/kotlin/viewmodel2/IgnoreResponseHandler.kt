/*
 * Success callback that takes a ResponseBody and discards it without reading it.
 */
package com.qualaro.robin.kotlin.viewmodel2

import okhttp3.ResponseBody

object IgnoreResponseHandler : (ResponseBody) -> Unit {
    override fun invoke(it: ResponseBody) {

    }
}
