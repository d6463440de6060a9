package com.qualaro.robin.kotlin.utils

import com.qualaro.robin.kotlin.dialogs.ApiRequest

/** Starts a request whose caller only wants its result; a failure is dropped. */
fun <T> ApiRequest<T>.execute(onSuccess: (T) -> Unit) = execute({}, onSuccess)
