/*
 * Logs an error's message under the LiveVideoViewModel tag, then passes the same throwable
 * unchanged to the wrapped callback.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.annotation.NonNull
import com.qualaro.robin.kotlin.dialogs.DebugLog

internal class LiveVideoErrorCallback(private val callback: Function1<Throwable, Unit>): Function1<Throwable, Unit> {
    @NonNull
    @Override
    override operator fun invoke(@NonNull throwable: Throwable) {
        DebugLog.log("LiveVideoViewModel", throwable.message.toString())
        callback(throwable)
    }
}
