/*
 * Carries one rendered timer state: two display characters for each of days, hours, minutes and
 * seconds, plus a leftover millisecond value and three flags. Instances are built by
 * TimerDigitsBuilder.createDigits. equals, hashCode and toString cover all twelve fields, so any
 * difference makes two instances unequal, including the day flag that setDayEnabled can change
 * later.
 */
package com.qualaro.robin.kotlin.customWidget.countdown;

import kotlin.jvm.internal.Intrinsics;

public final class TimerDigits {
    /**
     * Each prefix and suffix pair holds the first and second character of one unit's two-character
     * text, e.g. 5 minutes gives MinutePrefix "0" and MinuteSuffix "5".
     */
    private final String DayPrefix;
    private final String DaySuffix;
    private final String HourPrefix;
    private final String HourSuffix;
    private final String MinutePrefix;
    private final String MinuteSuffix;
    private final String SecondPrefix;
    private final String SecondSuffix;
    /**
     * The only mutable field. As built by createDigits, it starts true when the day count is above
     * zero.
     */
    private boolean isDayEnabled;
    /**
     * Read only by equals, hashCode and toString in this class. createDigits sets it when the end
     * time is not after now.
     */
    private final boolean isLiveEnd;
    private final boolean isReached;
    /**
     * As computed by createDigits, the milliseconds left inside the current minute, e.g. 1000 for
     * a span of one day, one hour, one minute and one second. It has no getter.
     */
    private final long totalDifference;

    public TimerDigits(String dayPrefix, String daySuffix, String hourPrefix, String hourSuffix, String minutePrefix, String minuteSuffix, String secondPrefix, String secondSuffix, long totalDifference, boolean isReached, boolean isLiveEnd, boolean isDayEnabled) {
        // Every string must be non-null; a null throws here, so the getters never return null.
        Intrinsics.checkNotNullParameter(dayPrefix, "DayPrefix");
        Intrinsics.checkNotNullParameter(daySuffix, "DaySuffix");
        Intrinsics.checkNotNullParameter(hourPrefix, "HourPrefix");
        Intrinsics.checkNotNullParameter(hourSuffix, "HourSuffix");
        Intrinsics.checkNotNullParameter(minutePrefix, "MinutePrefix");
        Intrinsics.checkNotNullParameter(minuteSuffix, "MinuteSuffix");
        Intrinsics.checkNotNullParameter(secondPrefix, "SecondPrefix");
        Intrinsics.checkNotNullParameter(secondSuffix, "SecondSuffix");
        this.DayPrefix = dayPrefix;
        this.DaySuffix = daySuffix;
        this.HourPrefix = hourPrefix;
        this.HourSuffix = hourSuffix;
        this.MinutePrefix = minutePrefix;
        this.MinuteSuffix = minuteSuffix;
        this.SecondPrefix = secondPrefix;
        this.SecondSuffix = secondSuffix;
        this.totalDifference = totalDifference;
        this.isReached = isReached;
        this.isLiveEnd = isLiveEnd;
        this.isDayEnabled = isDayEnabled;
    }

    public final String getDayPrefix() {
        return this.DayPrefix;
    }

    public final String getDaySuffix() {
        return this.DaySuffix;
    }

    public final String getHourPrefix() {
        return this.HourPrefix;
    }

    public final String getHourSuffix() {
        return this.HourSuffix;
    }

    public final String getMinutePrefix() {
        return this.MinutePrefix;
    }

    public final String getMinuteSuffix() {
        return this.MinuteSuffix;
    }

    public final String getSecondPrefix() {
        return this.SecondPrefix;
    }

    public final String getSecondSuffix() {
        return this.SecondSuffix;
    }

    public final boolean isDayEnabled() {
        return this.isDayEnabled;
    }

    public final boolean isReached() {
        return this.isReached;
    }

    /**
     * Changing this flag changes equals and hashCode, so an instance should not be changed while
     * it is a key in a hash-based collection.
     */
    public final void setDayEnabled(boolean dayEnabled) {
        this.isDayEnabled = dayEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TimerDigits) {
            TimerDigits timerDigits = (TimerDigits) obj;
            if (Intrinsics.areEqual(this.DayPrefix, timerDigits.DayPrefix) && Intrinsics.areEqual(this.DaySuffix, timerDigits.DaySuffix) && Intrinsics.areEqual(this.HourPrefix, timerDigits.HourPrefix) && Intrinsics.areEqual(this.HourSuffix, timerDigits.HourSuffix) && Intrinsics.areEqual(this.MinutePrefix, timerDigits.MinutePrefix) && Intrinsics.areEqual(this.MinuteSuffix, timerDigits.MinuteSuffix) && Intrinsics.areEqual(this.SecondPrefix, timerDigits.SecondPrefix) && Intrinsics.areEqual(this.SecondSuffix, timerDigits.SecondSuffix) && this.totalDifference == timerDigits.totalDifference && this.isReached == timerDigits.isReached && this.isLiveEnd == timerDigits.isLiveEnd && this.isDayEnabled == timerDigits.isDayEnabled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.DayPrefix;
        int i2 = 0;
        // Accumulates field hashes with multiplier 31 in the same order equals compares them,
        // counting null as 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.DaySuffix;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.HourPrefix;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.HourSuffix;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.MinutePrefix;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.MinuteSuffix;
        int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.SecondPrefix;
        int hashCode7 = (hashCode6 + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.SecondSuffix;
        if (str8 != null) {
            i2 = str8.hashCode();
        }
        int i3 = (hashCode7 + i2) * 31;
        long j = this.totalDifference;
        // The long is folded to an int by XOR-ing its high and low 32 bits, and each boolean adds
        // 1 or 0.
        int i4 = (((i3 + ((int) (j ^ (j >>> 32)))) * 31) + (this.isReached ? 1 : 0)) * 31;
        int i5 = (i4 + (this.isLiveEnd ? 1 : 0)) * 31;
        return i5 + (this.isDayEnabled ? 1 : 0);
    }

    @Override
    public String toString() {
        return "TimerDigits(DayPrefix=" + this.DayPrefix + ", DaySuffix=" + this.DaySuffix + ", HourPrefix=" + this.HourPrefix + ", HourSuffix=" + this.HourSuffix + ", MinutePrefix=" + this.MinutePrefix + ", MinuteSuffix=" + this.MinuteSuffix + ", SecondPrefix=" + this.SecondPrefix + ", SecondSuffix=" + this.SecondSuffix + ", totalDifference=" + this.totalDifference + ", isReached=" + this.isReached + ", isLiveEnd=" + this.isLiveEnd + ", isDayEnabled=" + this.isDayEnabled + ")";
    }
}
