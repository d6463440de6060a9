/*
 * Stores Client records in the client_search_history table through Room and reads them back. The
 * constructor builds one insertion adapter that binds a Client's twelve string properties to the
 * placeholders of an INSERT OR REPLACE statement. insert runs that adapter inside a transaction,
 * and getAllClientHistory runs a plain SELECT and copies each column back into a new Client. A new
 * column has to be added to the bind code, the INSERT column list and the cursor reading together.
 */
package com.qualaro.robin.kotlin.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClientSearchHistoryDaoImpl implements Client.ClientDao {
  // Shared by the insertion adapter and the query, so every statement here runs against this
  // database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter<Client> __insertionAdapterOfClient;

  public ClientSearchHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClient = new EntityInsertionAdapter<Client>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Client value) {
        if (value.getAppid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAppid());
        }
        if (value.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCode());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getLogo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLogo());
        }
        if (value.getWebsite() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getWebsite());
        }
        if (value.getPlatform() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPlatform());
        }
        if (value.getDesc() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getDesc());
        }
        if (value.getCustomer_name() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCustomer_name());
        }
        if (value.getEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getEmail());
        }
        if (value.getAndroid_link() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAndroid_link());
        }
        if (value.getLive_android() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getLive_android());
        }
        if (value.getSneakpeek_android() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSneakpeek_android());
        }
      }

      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing row on a unique or primary key
        // replaces that row instead of failing. Saving a client whose key is already stored
        // therefore overwrites its fields rather than throwing.
        return "INSERT OR REPLACE INTO `client_search_history` (`appid`,`code`,`name`,`logo`,`website`,`platform`,`desc`,`customer_name`,`email`,`android_link`,`live_android`,`sneakpeek_android`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public void insert(final Client clientSearchHistory) {
    // Room check that fails fast if this blocking insert is called inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClient.insert(clientSearchHistory);
      // Marking success before endTransaction commits the row. If the insert throws, this line is
      // skipped and endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Client> getAllClientHistory() {
    // There is no ORDER BY, so callers cannot rely on the rows coming back in insertion order.
    final String _sql = "SELECT * FROM client_search_history";
    // A pooled query object with zero bind arguments. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfAppid = CursorUtil.getColumnIndexOrThrow(_cursor, "appid");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAndroidLink = CursorUtil.getColumnIndexOrThrow(_cursor, "android_link");
      final int _cursorIndexOfLiveAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "live_android");
      final int _cursorIndexOfSneakpeekAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "sneakpeek_android");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<Client> _result = new ArrayList<Client>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Client _item;
        _item = new Client();
        // getString returns null for NULL columns, so fields stored through bindNull come back as
        // null.
        _item.setAppid(_cursor.getString(_cursorIndexOfAppid));
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setLogo(_cursor.getString(_cursorIndexOfLogo));
        _item.setWebsite(_cursor.getString(_cursorIndexOfWebsite));
        _item.setPlatform(_cursor.getString(_cursorIndexOfPlatform));
        _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
        _item.setCustomer_name(_cursor.getString(_cursorIndexOfCustomerName));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setAndroid_link(_cursor.getString(_cursorIndexOfAndroidLink));
        _item.setLive_android(_cursor.getString(_cursorIndexOfLiveAndroid));
        _item.setSneakpeek_android(_cursor.getString(_cursorIndexOfSneakpeekAndroid));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both steps run even
      // when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
