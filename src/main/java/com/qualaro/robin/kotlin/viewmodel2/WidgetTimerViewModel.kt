/*
 * Serves widget timers from the app database to the UI. The list is exposed as LiveData, taken
 * from the repository once at construction. Writes run on the IO dispatcher inside viewModelScope,
 * so they are cancelled when the ViewModel is cleared.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer
import com.qualaro.robin.kotlin.repository.WidgetTimerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WidgetTimerViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: WidgetTimerRepository
    private val widgetTimers: LiveData<List<WidgetTimer?>?>

    init {
        val widgetTimerDao = RobinDatabase.getInstance(application).widgetTimerDao()
        repository = WidgetTimerRepository(widgetTimerDao)
        widgetTimers = repository.widgetTimers
    }

    /**
     * Each write returns its Job so a caller can wait for it to finish. Note that insert delegates
     * to the repository's upsert.
     */
    fun insertAll(widgetTimer: List<WidgetTimer?>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repository.insertAll(widgetTimer)
        }
    }

    fun insert(widgetTimer: WidgetTimer): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repository.upsert(widgetTimer)
        }
    }

    fun deleteAll(): Job {
        return viewModelScope.launch(Dispatchers.IO) { repository.clearAll() }
    }

    fun getWidgetTimers(): LiveData<List<WidgetTimer?>?> {
        return widgetTimers
    }
}
