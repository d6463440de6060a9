/*
 * Implements the widget_timer DAO over a RoomDatabase: the constructor prepares reusable
 * statements, and each write binds its arguments, runs inside a database transaction and commits
 * only if no exception escapes. Reads map each cursor row to a WidgetTimer column by column,
 * keeping NULL text as null and turning the stored integer visibility flag back into a Boolean.
 * observeAll hands its query to the database's invalidation tracker so the LiveData re-runs it
 * when widget_timer changes, while getByPosition queries once on the calling thread and returns
 * the rows directly.
 */
package com.qualaro.robin.kotlin.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class WidgetTimerDaoImpl implements WidgetTimerDao {
  /**
   * Every statement, cursor and transaction in this class goes through this one database object.
   */
  private final RoomDatabase __db;

  /**
   * Serves both insert and insertAll; the adapter binds a WidgetTimer into its INSERT OR REPLACE
   * statement.
   */
  private final EntityInsertionAdapter<WidgetTimer> __insertionAdapterOfWidgetTimer;

  /**
   * Shared statements are acquired before use and must be released afterwards so they return to
   * reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTiming;

  public WidgetTimerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetTimer = new EntityInsertionAdapter<WidgetTimer>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, while a nonzero id such as 5 is kept as
        // 5; OR REPLACE then overwrites any existing row that conflicts.
        return "INSERT OR REPLACE INTO `widget_timer` (`id`,`position`,`widget_name`,`widget_type`,`widget_start_time`,`widget_end_time`,`is_widget_visible`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetTimer value) {
        // The id and position are primitives, so they need no null check, unlike the text and flag
        // columns below.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        if (value.getWidgetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWidgetName());
        }
        if (value.getWidgetType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidgetType());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndTime());
        }
        // The Boolean flag becomes true to 1, false to 0 and null to NULL, which observeAll and
        // getByPosition reverse when reading.
        final Integer _tmp_1;
        if (value.getIsWidgetVisible() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIsWidgetVisible() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<WidgetTimer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `widget_timer` SET `id` = ?,`position` = ?,`widget_name` = ?,`widget_type` = ?,`widget_start_time` = ?,`widget_end_time` = ?,`is_widget_visible` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetTimer value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        if (value.getWidgetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWidgetName());
        }
        if (value.getWidgetType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWidgetType());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndTime());
        }
        final Integer _tmp_1;
        if (value.getIsWidgetVisible() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIsWidgetVisible() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        stmt.bindLong(8, value.getId());
      }
    };
    // Takes no parameters, so the same compiled statement can be reused for every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widget_timer";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widget_timer WHERE position= ?";
        return _query;
      }
    };
    // The placeholders are visibility, start time, end time and then position, and updateTiming
    // binds them in that order.
    this.__preparedStmtOfUpdateTiming = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE widget_timer SET is_widget_visible=?, widget_start_time =?,widget_end_time =? WHERE position = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WidgetTimer widget) {
    // Room check that rejects this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWidgetTimer.insert(widget);
      // Reached only when the insert did not throw; otherwise endTransaction in finally rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<WidgetTimer> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element of the list within this single transaction, so a failure partway
      // through discards the earlier rows; an empty list commits nothing.
      __insertionAdapterOfWidgetTimer.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement goes
    // back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void replaceAll(final List<WidgetTimer> widgetList) {
    // Outer transaction: the nested transactions opened by deleteAll and insertAll join it, so
    // nothing commits until this level marks success.
    __db.beginTransaction();
    try {
      WidgetTimerDao.super.replaceAll(widgetList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTiming(final Boolean isVisible, final String starttime, final String endtime,
      final int positionIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTiming.acquire();
    // Indexes follow the placeholder order. Example: updateTiming(true, "s", null, 2) binds 1,
    // "s", NULL and 2.
    int _argIndex = 1;
    final Integer _tmp;
    if (isVisible == null) {
      _tmp = null;
    } else {
      // Same encoding as the insertion adapter, so updated and inserted flags read back alike.
      _tmp = isVisible ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (starttime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, starttime);
    }
    _argIndex = 3;
    if (endtime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endtime);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, positionIndex);
    __db.beginTransaction();
    try {
      // Changes every row with the given position; if none match, zero rows change and no error is
      // raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTiming.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WidgetTimer>> observeAll() {
    final String _sql = "SELECT * from widget_timer";
    // Query with zero arguments, taken from Room's pool of query objects.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flag false means the query is not wrapped in a transaction; the callable runs on each
    // invalidation of widget_timer.
    return __db.getInvalidationTracker().createLiveData(new String[] {"widget_timer"}, false, new Callable<List<WidgetTimer>>() {
      @Override
      public List<WidgetTimer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per run, before the row loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfWidgetName = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_name");
          final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_end_time");
          final int _cursorIndexOfIsWidgetVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_widget_visible");
          // Presized from the row count so the list does not grow while rows are added.
          final List<WidgetTimer> _result = new ArrayList<WidgetTimer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WidgetTimer _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpWidgetName;
            if (_cursor.isNull(_cursorIndexOfWidgetName)) {
              _tmpWidgetName = null;
            } else {
              _tmpWidgetName = _cursor.getString(_cursorIndexOfWidgetName);
            }
            final String _tmpWidgetType;
            if (_cursor.isNull(_cursorIndexOfWidgetType)) {
              _tmpWidgetType = null;
            } else {
              _tmpWidgetType = _cursor.getString(_cursorIndexOfWidgetType);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            final Boolean _tmpIsWidgetVisible;
            // Any nonzero stored value counts as true, so 2 reads back as true, 0 as false and
            // NULL as null.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsWidgetVisible)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsWidgetVisible);
            }
            if (_tmp == null) {
              _tmpIsWidgetVisible = null;
            } else {
              _tmpIsWidgetVisible = _tmp != 0;
            }
            _item = new WidgetTimer(_tmpId,_tmpPosition,_tmpWidgetName,_tmpWidgetType,_tmpStartTime,_tmpEndTime,_tmpIsWidgetVisible);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run opens its own cursor, so it is closed here on every pass, including when
          // mapping throws.
          _cursor.close();
        }
      }

      // The same query object serves every re-run of this LiveData, so it is released only when
      // the callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<WidgetTimer> getByPosition(final int index) {
    final String _sql = "SELECT * from widget_timer WHERE position= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The position is the only argument, bound at index 1.
    _statement.bindLong(_argIndex, index);
    // Runs synchronously on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfWidgetName = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_name");
      final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_end_time");
      final int _cursorIndexOfIsWidgetVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_widget_visible");
      final List<WidgetTimer> _result = new ArrayList<WidgetTimer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WidgetTimer _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final String _tmpWidgetName;
        if (_cursor.isNull(_cursorIndexOfWidgetName)) {
          _tmpWidgetName = null;
        } else {
          _tmpWidgetName = _cursor.getString(_cursorIndexOfWidgetName);
        }
        final String _tmpWidgetType;
        if (_cursor.isNull(_cursorIndexOfWidgetType)) {
          _tmpWidgetType = null;
        } else {
          _tmpWidgetType = _cursor.getString(_cursorIndexOfWidgetType);
        }
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final String _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        }
        final Boolean _tmpIsWidgetVisible;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsWidgetVisible)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsWidgetVisible);
        }
        if (_tmp == null) {
          _tmpIsWidgetVisible = null;
        } else {
          // Same mapping as in observeAll: nonzero is true and NULL stays null.
          _tmpIsWidgetVisible = _tmp != 0;
        }
        _item = new WidgetTimer(_tmpId,_tmpPosition,_tmpWidgetName,_tmpWidgetType,_tmpStartTime,_tmpEndTime,_tmpIsWidgetVisible);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike observeAll, this query runs once, so both the cursor and the query object are given
      // back immediately.
      _cursor.close();
      _statement.release();
    }
  }
}
