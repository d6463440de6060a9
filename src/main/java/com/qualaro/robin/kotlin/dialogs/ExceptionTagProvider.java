/*
 * Zero-argument function object that returns the fixed prefix "Kotlin Exception : "; LiveVideoCart
 * wraps its single INSTANCE in a lazy exception tag.
 */
package com.qualaro.robin.kotlin.dialogs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExceptionTagProvider extends Lambda<String> implements Function0<String> {
    public static final ExceptionTagProvider INSTANCE = new ExceptionTagProvider();

    ExceptionTagProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Kotlin Exception : ";
    }
}
