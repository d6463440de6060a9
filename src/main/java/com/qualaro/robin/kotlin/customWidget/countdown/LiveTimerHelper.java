/*
 * Keeps widget timers' live flags current while an activity is alive. observeTimer subscribes to
 * the view model's timer list, and each non-empty list builds a new update runnable that is posted
 * one second later; when repeat is true, it re-posts the current runnable every second. Each pass
 * checks whether now lies between a timer's start and end epoch seconds and writes back a copy
 * carrying that flag. The handler and the last built runnable are shared across these steps, and
 * destroying the activity clears every pending post.
 */
package com.qualaro.robin.kotlin.customWidget.countdown;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer;
import com.qualaro.robin.kotlin.viewmodel2.WidgetTimerViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LiveTimerHelper {
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this helper; every post and removal in this class goes through it.
     */
    private Handler handler = new Handler();
    /**
     * The most recently built update runnable. It stays null until the first non-empty list
     * arrives, and requireRunnable throws while it is null.
     */
    private Runnable mRunnable;

    /**
     * Empty lists are ignored, so no runnable is built or posted for them. Any exception is logged
     * rather than passed back to LiveData.
     */
    private static final class TimerListObserver implements Observer<List<WidgetTimer>> {
        private final boolean repeat;
        private final WidgetTimerViewModel viewModel;
        private final LiveTimerHelper helper;

        TimerListObserver(boolean repeat, WidgetTimerViewModel widgetTimerViewModel, LiveTimerHelper liveTimerHelper) {
            this.repeat = repeat;
            this.viewModel = widgetTimerViewModel;
            this.helper = liveTimerHelper;
        }

        @Override
        public final void onChanged(List<WidgetTimer> list) {
            try {
                Intrinsics.checkNotNullExpressionValue(list, "it");
                if (!list.isEmpty()) {
                    LiveTimerHelper.refreshItems(this.helper, list, this.viewModel, this.repeat);
                }
            } catch (Exception e2) {
                MyApplicationKt.crashLogger.logException(e2, false);
                e2.printStackTrace();
            }
        }
    }

    /**
     * One update pass over a fixed list. isLive is a single mutable box reused across the loop's
     * iterations.
     */
    private final class TimerUpdateRunnable implements Runnable {
        private final List<WidgetTimer> list;
        private final WidgetTimerViewModel viewModel;
        private final boolean repeat;
        private final Ref.BooleanRef isLive;

        TimerUpdateRunnable(List<WidgetTimer> list, WidgetTimerViewModel widgetTimerViewModel, boolean repeat, Ref.BooleanRef isLive) {
            this.list = list;
            this.viewModel = widgetTimerViewModel;
            this.repeat = repeat;
            this.isLive = isLive;
        }

        @Override
        public final void run() {
            // Rescheduling happens before the list is processed and posts mRunnable, which is the
            // runnable built last and not necessarily this one. With repeat false, a pending post
            // of that runnable is cancelled, so the pass runs once.
            if (this.repeat) {
                Intrinsics.checkNotNull(LiveTimerHelper.this.handler);
                LiveTimerHelper.this.handler.postDelayed(LiveTimerHelper.requireRunnable(LiveTimerHelper.this), 1000);
            } else {
                Intrinsics.checkNotNull(LiveTimerHelper.this.handler);
                LiveTimerHelper.this.handler.removeCallbacks(LiveTimerHelper.requireRunnable(LiveTimerHelper.this));
            }
            for (WidgetTimer widgetTimer : this.list) {
                // A non-null start decides liveness: the timer is live once its start has passed
                // and, if an end is set, only until that end has passed. Example: start passed and
                // end not yet passed gives true.
                if (!StringsKt.equals(widgetTimer.getStartTime(), (String) null, false)) {
                    this.isLive.element = LiveTimerHelper.this.isPast(widgetTimer.getStartTime());
                    if (this.isLive.element && !StringsKt.equals(widgetTimer.getEndTime(), (String) null, false)) {
                        this.isLive.element = !LiveTimerHelper.this.isPast(widgetTimer.getEndTime());
                    }
                    this.viewModel.insert(new WidgetTimer(widgetTimer.getId(), widgetTimer.getPosition(), widgetTimer.getWidgetName(), widgetTimer.getWidgetType(), widgetTimer.getStartTime(), widgetTimer.getEndTime(), this.isLive.element));
                } else if (!StringsKt.equals(widgetTimer.getEndTime(), (String) null, false)) {
                    boolean beforeEnd = !LiveTimerHelper.this.isPast(widgetTimer.getEndTime());
                    this.viewModel.insert(new WidgetTimer(widgetTimer.getId(), widgetTimer.getPosition(), widgetTimer.getWidgetName(), widgetTimer.getWidgetType(), widgetTimer.getStartTime(), widgetTimer.getEndTime(), beforeEnd));
                }
            }
        }
    }

    public static final Handler handlerOf(LiveTimerHelper liveTimerHelper) {
        return liveTimerHelper.handler;
    }

    /**
     * Throws Kotlin's uninitialized-property exception when no runnable has been built yet, so the
     * following throw null is never reached.
     */
    public static final Runnable requireRunnable(LiveTimerHelper liveTimerHelper) {
        Runnable runnable = liveTimerHelper.mRunnable;
        if (runnable != null) {
            return runnable;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
        throw null;
    }

    public static final void refreshItems(LiveTimerHelper liveTimerHelper, List list, WidgetTimerViewModel widgetTimerViewModel, boolean repeat) {
        liveTimerHelper.scheduleUpdates(list, widgetTimerViewModel, repeat);
    }

    private final boolean isAfter(Date date, Date other) {
        Intrinsics.checkNotNull(date);
        return date.after(other);
    }

    /**
     * Multiplies epoch seconds by 1000 and renders local time, e.g. "60" becomes one minute after
     * the epoch in the device zone. Non-numeric input returns the exception's text instead, which
     * isPast then fails to parse.
     */
    private final String formatTimestamp(String epochSeconds) {
        String formatted;
        try {
            formatted = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(Long.parseLong(epochSeconds) * 1000));
            Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(netDate)");
        } catch (Exception e2) {
            formatted = e2.toString();
        }
        return formatted;
    }

    /**
     * Each call replaces mRunnable with a fresh runnable over the new list and posts it once after
     * 1000 ms. Runnables posted earlier stay queued.
     */
    private final void scheduleUpdates(List<WidgetTimer> list, WidgetTimerViewModel widgetTimerViewModel, boolean repeat) {
        try {
            this.mRunnable = new TimerUpdateRunnable(list, widgetTimerViewModel, repeat, new Ref.BooleanRef());
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        Intrinsics.checkNotNull(this.handler);
        Runnable runnable = this.mRunnable;
        if (runnable != null) {
            this.handler.postDelayed(runnable, 1000);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mRunnable");
            throw null;
        }
    }

    /**
     * Applies the same start and end rules as the update runnable to one pair of timestamps. Both
     * null, or a caught exception, yields false.
     */
    public final boolean isLive(String startTime, String endTime) {
        boolean live = false;
        try {
            if (!StringsKt.equals(startTime, (String) null, false)) {
                live = isPast(startTime);
                if (live && !StringsKt.equals(endTime, (String) null, false)) {
                    live = true ^ isPast(endTime);
                }
            } else if (StringsKt.equals(endTime, (String) null, false)) {
                return live;
            } else {
                live = true ^ isPast(endTime);
            }
        } catch (Exception e2) {
            MyApplicationKt.crashLogger.logException(e2, false);
            e2.printStackTrace();
        }
        return live;
    }

    /**
     * True only when the current time, cut to whole seconds by the format-and-parse round trip, is
     * strictly after the given epoch second. Any conversion or parse failure is logged and yields
     * false.
     */
    public final boolean isPast(String epochSeconds) {
        boolean past = false;
        try {
            String timestamp = formatTimestamp(String.valueOf(epochSeconds));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            try {
                past = isAfter(simpleDateFormat.parse(new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date())), simpleDateFormat.parse(timestamp));
            } catch (ParseException e2) {
                MyApplicationKt.crashLogger.logException(e2, false);
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            MyApplicationKt.crashLogger.logException(e3, false);
            e3.printStackTrace();
        }
        return past;
    }

    public final void observeTimer(FragmentActivity fragmentActivity, WidgetTimerViewModel widgetTimerViewModel, boolean repeat) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(widgetTimerViewModel, "widgetTimerViewModel");
        widgetTimerViewModel.getWidgetTimers().observe(fragmentActivity, new TimerListObserver(repeat, widgetTimerViewModel, this));
        fragmentActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Removing all callbacks and messages with a null token stops the once-per-second
                // loop, so no posted runnable runs after the activity is gone.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }
}
