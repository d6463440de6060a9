/*
 * Computes the hours, minutes and seconds elapsed since the live video's start and writes them
 * into the fragment's timer text view, joined by the str_colon_symbol string. Hours are dropped
 * when they are zero or less. The instance is a suspend function taking a scope, so the caller
 * supplies the coroutine. Its only state is the constructor values, so each pass recomputes from
 * the clock. Every view write is launched on the main dispatcher, so the computation may run on
 * any dispatcher.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.exceptionLogger
import com.qualaro.utils.AppUtils
import java.sql.Timestamp
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits [initialDelay] ms, then shows the time elapsed since [liveVideoDate] in the
 * fragment's timer view; repeats every [interval] ms while [interval] is positive.
 */
class CountdownTimerCoroutine(
    private val initialDelay: Long,
    private val interval: Long,
    private val fragment: AudienceLiveVideoFragment,
    private val liveVideoDate: Date,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(initialDelay)
        // With an interval of zero or less there is exactly one update after initialDelay.
        // Otherwise updates repeat until the coroutine is cancelled, which surfaces at delay
        // because the try blocks hold no suspension point.
        if (interval <= 0L) {
            // single-shot
            try {
                val now = Date(Timestamp(System.currentTimeMillis()).time)
                val diff = now.time - liveVideoDate.time

                val seconds: Long
                val minutes: Long
                val hours: Long
                val second = 60L
                // second is 60, so ms_minute is 60,000, ms_hour is 3,600,000 and mils_day is
                // 86,400,000.
                val ms_minute = second * 1000
                val ms_hour = second * ms_minute
                val mils_day = 24 * ms_hour

                // Whole days are dropped by % mils_day, so hours stays within 0..23 for a
                // non-negative diff. Example: diff = 3,725,000 gives hours 1, minutes 125,000 /
                // 60,000 = 2 and seconds 5,000 / 1000 = 5. A start time in the future gives parts
                // of zero or less and takes the minutes-and-seconds branch.
                hours = diff % mils_day / ms_hour
                minutes = diff % mils_day % ms_hour / ms_minute
                seconds = diff % mils_day % ms_hour % ms_minute / 1000

                if (hours > 0) {
                    // A fresh Main-dispatcher scope is used rather than scope, so cancelling the
                    // caller does not cancel an update already launched. The null check skips the
                    // write when the fragment has no view or the timer view is absent.
                    CoroutineScope(Dispatchers.Main).launch {
                        if (fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText) != null) {
                            fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText)!!.text =
                                AppUtils.timeFormat().format(hours) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(minutes) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(seconds)
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText) != null) {
                            fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText)!!.text =
                                AppUtils.timeFormat().format(minutes) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(seconds)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                exceptionLogger.logException(e, true)
            }
            return
        }

        // loop until cancelled
        while (true) {
            try {
                val now = Date(Timestamp(System.currentTimeMillis()).time)
                val diff = now.time - liveVideoDate.time

                val seconds: Long
                val minutes: Long
                val hours: Long
                val second = 60L
                val ms_minute = second * 1000
                val ms_hour = second * ms_minute
                val mils_day = 24 * ms_hour

                // This is the same arithmetic as the single-shot branch, redone on each pass so
                // the display follows the clock.
                hours = diff % mils_day / ms_hour
                minutes = diff % mils_day % ms_hour / ms_minute
                seconds = diff % mils_day % ms_hour % ms_minute / 1000

                if (hours > 0) {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText) != null) {
                            fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText)!!.text =
                                AppUtils.timeFormat().format(hours) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(minutes) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(seconds)
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText) != null) {
                            fragment.view?.findViewById<CustomTextView?>(ViewIds.liveVideoTimerText)!!.text =
                                AppUtils.timeFormat().format(minutes) + fragment.getString(R.string.str_colon_symbol) +
                                        AppUtils.timeFormat().format(seconds)

                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                exceptionLogger.logException(e, true)
            }
            // Waits interval ms between passes. This suspension point is where cancellation ends
            // the loop.
            delay(interval)
        }
    }
}
