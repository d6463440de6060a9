/*
 * Deletes every stored widget timer on the AsyncTask background thread, using the DAO given at
 * construction; it takes no parameters and yields no result.
 */
package com.qualaro.robin.kotlin.repository;

import android.os.AsyncTask;

import com.qualaro.robin.kotlin.data.database.dao.WidgetTimerDao;

public final class DeleteWidgetTimersTask extends AsyncTask<Void, Void, Void> {
    private final WidgetTimerDao widgetTimerDao;

    public DeleteWidgetTimersTask(WidgetTimerDao widgetTimerDao) {
        super();
        this.widgetTimerDao = widgetTimerDao;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.widgetTimerDao.deleteAll();
        return null;
    }
}
