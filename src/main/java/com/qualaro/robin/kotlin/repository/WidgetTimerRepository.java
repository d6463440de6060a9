/*
 * Keeps widget timers in step with the database through the DAO, exposing the observed list as
 * LiveData and writing changes back. The LiveData is obtained once in the constructor, so every
 * observer shares the same stream. Bulk replace and upsert run on the caller's thread. Clearing
 * hands the delete to DeleteWidgetTimersTask and returns at once.
 */
package com.qualaro.robin.kotlin.repository;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import com.qualaro.robin.kotlin.data.database.dao.WidgetTimerDao;
import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer;

import java.util.List;
import java.util.Objects;

public final class WidgetTimerRepository {
    private final WidgetTimerDao widgetTimerDao;
    /**
     * Created once from observeAll and returned as-is by getWidgetTimers.
     */
    private final LiveData<List<WidgetTimer>> widgetTimers;

    public WidgetTimerRepository(WidgetTimerDao widgetTimerDao) {
        this.widgetTimerDao = widgetTimerDao;
        this.widgetTimers = this.widgetTimerDao.observeAll();
    }

    public final LiveData<List<WidgetTimer>> getWidgetTimers() {
        return this.widgetTimers;
    }

    @WorkerThread
    public final void insertAll(List<WidgetTimer> widgetTimerList) {
        this.widgetTimerDao.replaceAll(widgetTimerList);
    }

    @WorkerThread
    public final void clearAll() {
        // Returns before the rows are gone, so a read straight after this may still see them.
        new DeleteWidgetTimersTask(this.widgetTimerDao).execute(new Void[0]);
    }

    @WorkerThread
    public final void upsert(WidgetTimer widgetTimer) {
        // Rows are matched by position only; an empty result means no timer exists at that slot,
        // and the new one is inserted.
        List<WidgetTimer> currentTimers = this.widgetTimerDao.getByPosition(widgetTimer.getPosition());
        if (!currentTimers.isEmpty()) {
            for (WidgetTimer currentTimer : currentTimers) {
                // A row that matches in visibility, start time and end time is skipped, so
                // repeating an upsert with the same values writes nothing.
                if (!!Objects.equals(currentTimer.isWidgetVisible(), widgetTimer.isWidgetVisible()) && !!Objects.equals(currentTimer.getStartTime(), widgetTimer.getStartTime()) && !!Objects.equals(currentTimer.getEndTime(), widgetTimer.getEndTime())) continue;
                // The update is keyed by position, so it applies to every row at that slot rather
                // than only to the row being checked.
                this.widgetTimerDao.updateTiming(widgetTimer.isWidgetVisible(), widgetTimer.getStartTime(), widgetTimer.getEndTime(), widgetTimer.getPosition());
            }
        } else {
            this.widgetTimerDao.insert(widgetTimer);
        }
    }
}
