/*
 * Holds one unit's two display characters, as produced by TimerDigitsBuilder's toCountDigit.
 * Equality, hashing and the text form are based on both strings, so two instances with the same
 * prefix and suffix compare equal.
 */
package com.qualaro.robin.kotlin.customWidget.countdown;

import kotlin.jvm.internal.Intrinsics;

public final class CountDigit {
    private final String prefix;
    private final String suffix;

    public CountDigit(String prefix, String suffix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CountDigit) {
            CountDigit countDigit = (CountDigit) obj;
            if (Intrinsics.areEqual(this.prefix, countDigit.prefix) && Intrinsics.areEqual(this.suffix, countDigit.suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.prefix;
        int i2 = 0;
        // Combines the two string hashes as 31 * prefix hash + suffix hash, with null counted as
        // 0, so instances that are equal under equals get equal hashes.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.suffix;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        return hashCode + i2;
    }

    @Override
    public String toString() {
        return "CountDigit(prefix=" + this.prefix + ", suffix=" + this.suffix + ")";
    }
}
