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
    private final CountDigit toCountDigit(String str) {
        List<String> list = StringsKt.chunked(str, 1);
        try {
            if (!list.isEmpty()) {
                int size = list.size();
                String str2 = "";
                String str3 = "";
                for (int i = 0; i < size; i++) {
                    if (list.size() >= 2) {
                        if (i == 0) {
                            str2 = list.get(i);
                        } else if (i == 1) {
                            str3 = list.get(i);
                        }
                    } else if (list.size() == 1 && i == 0) {
                        str2 = "0";
                        str3 = list.get(i);
                    }
                }
                return new CountDigit(str2, str3);
            }
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        return null;
    }

    private final TimerDigits createDigits(long j, boolean z, boolean z2) {
        long j2 = (long) 60;
        long j3 = (long) 1000;
        long j4 = j2 * j3;
        long j5 = j4 * j2;
        long j6 = j5 * 24;
        long j7 = j / j6;
        long j8 = j - (j6 * j7);
        long j9 = j8 / j5;
        long j10 = j8 - (j5 * j9);
        long j11 = j10 / j4;
        long j12 = (j10 - (j4 * j11)) / j3;
        boolean z3 = j7 > 0;
        CountDigit dayDigit = toCountDigit(String.valueOf(j7));
        CountDigit hourDigit = toCountDigit(String.valueOf(j9));
        CountDigit minuteDigit = toCountDigit(String.valueOf(j11));
        CountDigit secondDigit = toCountDigit(String.valueOf(j12));
        Intrinsics.checkNotNull(dayDigit);
        String prefix = dayDigit.getPrefix();
        String suffix = dayDigit.getSuffix();
        Intrinsics.checkNotNull(hourDigit);
        String prefix2 = hourDigit.getPrefix();
        String suffix2 = hourDigit.getSuffix();
        Intrinsics.checkNotNull(minuteDigit);
        String prefix3 = minuteDigit.getPrefix();
        String suffix3 = minuteDigit.getSuffix();
        Intrinsics.checkNotNull(secondDigit);
        String prefix4 = secondDigit.getPrefix();
        String suffix4 = secondDigit.getSuffix();
        TimerDigits timerDigits = new TimerDigits(prefix, suffix, prefix2, suffix2, prefix3, suffix3, prefix4, suffix4, j10 - (j4 * j11), z, z2, z3);
        return timerDigits;
    }

    private final String formatTimestamp(String str) {
        String str2;
        try {
            str2 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(Long.parseLong(str) * 1000));
            Intrinsics.checkNotNullExpressionValue(str2, "sdf.format(netDate)");
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            str2 = e2.toString();
        }
        return str2;
    }

    // Before the start the difference counts down to it; afterwards it is the time elapsed since the start.
    private final TimerDigits calculateDigits(Date date, Date date2, Date date3) {
        TimerDigits timerDigits = null;
        try {
            Intrinsics.checkNotNull(date);
            boolean after = date.after(date2);
            if (after) {
                long time = date.getTime();
                Intrinsics.checkNotNull(date2);
                long time2 = time - date2.getTime();
                Intrinsics.checkNotNull(date3);
                boolean z2 = !date3.after(date);
                timerDigits = createDigits(time2, false, z2);
            } else {
                Intrinsics.checkNotNull(date2);
                timerDigits = createDigits(date2.getTime() - date.getTime(), true, false);
            }
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        return timerDigits;
    }

    public final TimerDigits getDigits(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "liveStartTimeStamp");
        Intrinsics.checkNotNullParameter(str2, "liveEndTimeStamp");
        String startTime = formatTimestamp(str);
        String endTime = formatTimestamp(str2);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        TimerDigits timerDigits = null;
        try {
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            String format = simpleDateFormat2.format(new Date());
            timerDigits = calculateDigits(simpleDateFormat.parse(format), simpleDateFormat.parse(startTime), simpleDateFormat.parse(endTime));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return timerDigits;
    }
}
