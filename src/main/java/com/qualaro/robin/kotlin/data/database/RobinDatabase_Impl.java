/*
 * Implements the hooks Room's base class calls while building and opening the database.
 * createOpenHelper supplies the version 1 schema and records the database once it opens.
 * createInvalidationTracker names both tables for change notification, and clearAllTables empties
 * them. Each DAO getter creates its DAO on first call and then returns the same one.
 */
package com.qualaro.robin.kotlin.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.qualaro.robin.kotlin.data.database.dao.WidgetTimerDao;
import com.qualaro.robin.kotlin.data.database.dao.WidgetTimerDaoImpl;
import com.qualaro.robin.kotlin.model.Client;
import com.qualaro.robin.kotlin.model.ClientSearchHistoryDaoImpl;

/** What Room's annotation processor would generate for {@link RobinDatabase}: its tables and DAOs. */
public final class RobinDatabase_Impl extends RobinDatabase {
    /**
     * Read and written without a lock; volatile makes a stored DAO visible to other threads.
     */
    private volatile Client.ClientDao clientDao;
    private volatile WidgetTimerDao widgetTimerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version handed to the open helper; a stored file with a lower version
        // would be sent to onUpgrade.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // appid is the primary key, so two rows cannot share an appid.
                db.execSQL("CREATE TABLE IF NOT EXISTS `client_search_history` (`appid` TEXT NOT NULL, `code` TEXT, `name` TEXT, `logo` TEXT, `website` TEXT, `platform` TEXT, `desc` TEXT, `customer_name` TEXT, `email` TEXT, `android_link` TEXT, `live_android` TEXT, `sneakpeek_android` TEXT, PRIMARY KEY(`appid`))");
                // id is assigned by autoincrement. is_widget_visible is a nullable integer,
                // matching WidgetTimer's boxed Boolean.
                db.execSQL("CREATE TABLE IF NOT EXISTS `widget_timer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `widget_name` TEXT, `widget_type` TEXT, `widget_start_time` TEXT, `widget_end_time` TEXT, `is_widget_visible` INTEGER)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Runs on open because both steps need a live database: it stores the handle for
                // the base class and starts invalidation tracking.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // The file name comes from the configuration, which is "robin_database" as set in
        // RobinDatabase.getInstance.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the CREATE statements, or observers of a table would not be
        // notified when it changes.
        return new InvalidationTracker(this, "client_search_history", "widget_timer");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Deletes every row but keeps both tables and their schema.
        db.execSQL("DELETE FROM `client_search_history`");
        db.execSQL("DELETE FROM `widget_timer`");
    }

    @Override
    public Client.ClientDao getDao() {
        // The first call creates the DAO bound to this database; later calls return it.
        if (clientDao == null) {
            clientDao = new ClientSearchHistoryDaoImpl(this);
        }
        return clientDao;
    }

    @Override
    public WidgetTimerDao widgetTimerDao() {
        if (widgetTimerDao == null) {
            widgetTimerDao = new WidgetTimerDaoImpl(this);
        }
        return widgetTimerDao;
    }
}
