package com.qualaro.robin.kotlin.strings

/** Translation keys of the countdown timer's unit labels. */
object TimerLabels {
    fun daysText() = "days_text"
    fun hoursText() = "hours_text"
    fun minutesText() = "minutes_text"
    fun secondsText() = "seconds_text"
}
