/*
 * Turns a pair of epoch-second start and end timestamps into display digits. getDigits renders
 * both timestamps and the current time as second-precision dates. calculateDigits picks either the
 * time until the start or the time since it, createDigits splits that span into days, hours,
 * minutes and seconds, and toCountDigit turns each unit into two characters. A parse failure
 * yields null instead of an exception.
 */
package com.qualaro.robin.kotlin.customWidget.countdown;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TimerDigitsBuilder {
    // Takes the first two characters of the number; a single digit gets a leading "0".
    private final CountDigit toCountDigit(String number) {
        // chunked with size 1 splits the decimal text into single-character strings, e.g. "42"
        // into "4" and "2".
        List<String> list = StringsKt.chunked(number, 1);
        try {
            if (!list.isEmpty()) {
                int size = list.size();
                String prefix = "";
                String suffix = "";
                for (int i = 0; i < size; i++) {
                    if (list.size() >= 2) {
                        if (i == 0) {
                            prefix = list.get(i);
                        } else if (i == 1) {
                            suffix = list.get(i);
                        }
                    } else if (list.size() == 1 && i == 0) {
                        prefix = "0";
                        suffix = list.get(i);
                    }
                }
                return new CountDigit(prefix, suffix);
            }
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        // Reached only for empty text or a caught exception; the decimal text of a long is never
        // empty.
        return null;
    }

    private final TimerDigits createDigits(long difference, boolean isReached, boolean isLiveEnd) {
        long sixty = 60;
        long msPerSecond = 1000;
        long msPerMinute = sixty * msPerSecond;
        long msPerHour = msPerMinute * sixty;
        long msPerDay = msPerHour * 24;
        // Peels off whole units from largest to smallest. Example: 90061000 ms is 1 day with
        // 3661000 left, then 1 hour with 61000 left, then 1 minute with 1000 left, which is 1
        // second; every unit becomes "0" and "1".
        long days = difference / msPerDay;
        long afterDays = difference - (msPerDay * days);
        long hours = afterDays / msPerHour;
        long afterHours = afterDays - (msPerHour * hours);
        long minutes = afterHours / msPerMinute;
        long seconds = (afterHours - (msPerMinute * minutes)) / msPerSecond;
        // Day digits are produced even for zero days; this flag only records whether the day count
        // is above zero.
        boolean isDayEnabled = days > 0;
        CountDigit dayDigit = toCountDigit(String.valueOf(days));
        CountDigit hourDigit = toCountDigit(String.valueOf(hours));
        CountDigit minuteDigit = toCountDigit(String.valueOf(minutes));
        CountDigit secondDigit = toCountDigit(String.valueOf(seconds));
        // These non-null checks hold because each unit's text is non-empty.
        Intrinsics.checkNotNull(dayDigit);
        String dayPrefix = dayDigit.getPrefix();
        String daySuffix = dayDigit.getSuffix();
        Intrinsics.checkNotNull(hourDigit);
        String hourPrefix = hourDigit.getPrefix();
        String hourSuffix = hourDigit.getSuffix();
        Intrinsics.checkNotNull(minuteDigit);
        String minutePrefix = minuteDigit.getPrefix();
        String minuteSuffix = minuteDigit.getSuffix();
        Intrinsics.checkNotNull(secondDigit);
        String secondPrefix = secondDigit.getPrefix();
        String secondSuffix = secondDigit.getSuffix();
        return new TimerDigits(dayPrefix, daySuffix, hourPrefix, hourSuffix, minutePrefix, minuteSuffix, secondPrefix, secondSuffix, afterHours - (msPerMinute * minutes), isReached, isLiveEnd, isDayEnabled);
    }

    private final String formatTimestamp(String epochSeconds) {
        String formatted;
        try {
            // Bad input is logged, and its exception text is returned instead, which getDigits
            // then fails to parse.
            formatted = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(Long.parseLong(epochSeconds) * 1000));
            Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(netDate)");
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            formatted = e2.toString();
        }
        return formatted;
    }

    // Before the start the difference counts down to it; afterwards it is the time elapsed since the start.
    private final TimerDigits calculateDigits(Date now, Date start, Date end) {
        TimerDigits timerDigits = null;
        try {
            Intrinsics.checkNotNull(now);
            // A now exactly equal to the start takes the countdown branch with a zero span, so
            // both branches pass a non-negative difference.
            boolean after = now.after(start);
            if (after) {
                long time = now.getTime();
                Intrinsics.checkNotNull(start);
                long elapsed = time - start.getTime();
                Intrinsics.checkNotNull(end);
                // isLiveEnd is true once the end is at or before now. The countdown branch always
                // passes false for it and true for isReached.
                boolean isLiveEnd = !end.after(now);
                timerDigits = createDigits(elapsed, false, isLiveEnd);
            } else {
                Intrinsics.checkNotNull(start);
                timerDigits = createDigits(start.getTime() - now.getTime(), true, false);
            }
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        return timerDigits;
    }

    public final TimerDigits getDigits(String liveStartTimeStamp, String liveEndTimeStamp) {
        Intrinsics.checkNotNullParameter(liveStartTimeStamp, "liveStartTimeStamp");
        Intrinsics.checkNotNullParameter(liveEndTimeStamp, "liveEndTimeStamp");
        String startTime = formatTimestamp(liveStartTimeStamp);
        String endTime = formatTimestamp(liveEndTimeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        TimerDigits timerDigits = null;
        try {
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            // Formatting and reparsing the current time drops its milliseconds, so now is compared
            // at the same one-second precision as the timestamps.
            String format = simpleDateFormat2.format(new Date());
            timerDigits = calculateDigits(simpleDateFormat.parse(format), simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return timerDigits;
    }
}
