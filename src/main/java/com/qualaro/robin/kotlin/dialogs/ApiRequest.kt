package com.qualaro.robin.kotlin.dialogs

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * One call to the backend: its body runs on the background dispatcher, the caller's callbacks on the main one.
 * Kotlin subclasses write the body as executeOnBackground, Java ones as execute(Continuation) or request(Continuation);
 * callers start it with execute, subscribe or onResult (onError, onSuccess).
 */
abstract class ApiRequest<T>(
    private val backgroundDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) {
    open suspend fun executeOnBackground(): T = suspendCoroutineUninterceptedOrReturn { execute(it) }

    protected open fun execute(continuation: Continuation<in T>): Any? = request(continuation)

    protected open fun request(continuation: Continuation<in T>): Any? =
        throw UnsupportedOperationException("ApiRequest has no body")

    fun execute(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Job = CoroutineScope(mainDispatcher).launch {
        val result = try {
            withContext(backgroundDispatcher) { executeOnBackground() }
        } catch (e: Exception) {
            onError(e)
            return@launch
        }
        onSuccess(result)
    }

    fun subscribe(ifError: (Throwable) -> Unit, ifSuccess: (T) -> Unit): Job = execute(ifError, ifSuccess)

    fun onResult(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Job = execute(onError, onSuccess)
}
