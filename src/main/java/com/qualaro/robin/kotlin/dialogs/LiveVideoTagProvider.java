/*
 * Zero-argument function object that returns the fixed tag "LiveVideoUtils"; LiveVideoCart wraps
 * its single INSTANCE in a lazy tag for debug logging.
 */
package com.qualaro.robin.kotlin.dialogs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LiveVideoTagProvider extends Lambda<String> implements Function0<String> {
    public static final LiveVideoTagProvider INSTANCE = new LiveVideoTagProvider();

    LiveVideoTagProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "LiveVideoUtils";
    }
}
