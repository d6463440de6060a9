package com.qualaro.robin.kotlin.core.lazy;

import kotlin.jvm.internal.Intrinsics;

public abstract class LazyValue<T> {
    private T plainValue;
    private volatile T value;

    /**
     * Arguments reach create only on the call that first stores a value; later calls ignore them
     * and return that stored value.
     */
    public final T get(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        T result = this.plainValue;
        if (result == null) {
            result = this.value;
        }
        // Double-checked locking: create runs once, later calls reuse the stored value.
        if (result == null) {
            synchronized(this) {
                result = this.value;
                if (result == null) {
                    this.value = result = this.create(args);
                }
            }
        }

        return result;
    }

    /**
     * Runs while holding the instance lock. A null result is not kept, so the next get calls
     * create again.
     */
    public abstract T create(Object[] args);

    // The factories' other access forms: the one lazily created value.
    public final T getInstance(Object... args) {
        return get(args);
    }

    public final T create(Object first, Object second) {
        return get(first, second);
    }

    public final T create(Object first, Object second, Object third) {
        return get(first, second, third);
    }
}
