/*
 * The Room database with two DAOs. getInstance builds the single "robin_database" instance on
 * first use, using a double-checked lock.
 */
package com.qualaro.robin.kotlin.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.qualaro.robin.kotlin.data.database.dao.WidgetTimerDao
import com.qualaro.robin.kotlin.model.Client

/** The app's Room database: the client search history and the home page's widget timers. */
abstract class RobinDatabase : RoomDatabase() {
    abstract fun getDao(): Client.ClientDao

    abstract fun widgetTimerDao(): WidgetTimerDao

    companion object {
        @Volatile
        private var instance: RobinDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): RobinDatabase = instance ?: synchronized(this) {
            // The second check inside the lock stops two threads that both saw null from each
            // building a database. The application context keeps the database from holding on to
            // an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, RobinDatabase::class.java, "robin_database")
                .build().also { instance = it }
        }
    }
}
