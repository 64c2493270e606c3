/*
 * Maps RecordStartSession objects to rows of the RecordStartSession table, whose columns are id,
 * sessionId and connection_type_id, and maps rows back to objects. Writes go through three
 * statement adapters that the constructor builds once. Each write method wraps its adapter in its
 * own transaction, which rolls back if the adapter throws. Reads bind their argument into a pooled
 * RoomSQLiteQuery and copy each cursor row into a new RecordStartSession by column name. They
 * close the cursor and release the query in finally, so neither is left open when mapping throws.
 */
package com.ixdetro.apidemo.model.db.tables;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class RecordStartSessionDao_Impl implements RecordStartSessionDao {
  /**
   * Shared database handle; every adapter and query below opens its statements, transactions and
   * cursors on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecordStartSession> __insertionAdapterOfRecordStartSession;

  private final EntityDeletionOrUpdateAdapter<RecordStartSession> __deletionAdapterOfRecordStartSession;

  private final EntityDeletionOrUpdateAdapter<RecordStartSession> __updateAdapterOfRecordStartSession;

  public RecordStartSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert binds slot 1 to id, slot 2 to sessionId and slot 3 to connection_type_id. A null
    // sessionId is bound as SQL NULL, because bindString does not accept null. OR ABORT makes a
    // constraint conflict fail the statement with an exception instead of replacing the existing
    // row.
    this.__insertionAdapterOfRecordStartSession = new EntityInsertionAdapter<RecordStartSession>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RecordStartSession`(`id`,`sessionId`,`connection_type_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordStartSession value) {
        stmt.bindLong(1, value.id);
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        stmt.bindLong(3, value.connection_type_id);
      }
    };
    // Deletes by id alone and ignores the other fields of the passed object, so a stale copy with
    // the right id still removes the row.
    this.__deletionAdapterOfRecordStartSession = new EntityDeletionOrUpdateAdapter<RecordStartSession>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecordStartSession` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordStartSession value) {
        stmt.bindLong(1, value.id);
      }
    };
    // id is bound twice: slot 1 rewrites it with the same value and slot 4 selects the row. An
    // update therefore never changes a row's id, and when no row has value.id nothing changes.
    this.__updateAdapterOfRecordStartSession = new EntityDeletionOrUpdateAdapter<RecordStartSession>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RecordStartSession` SET `id` = ?,`sessionId` = ?,`connection_type_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordStartSession value) {
        stmt.bindLong(1, value.id);
        if (value.sessionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionId);
        }
        stmt.bindLong(3, value.connection_type_id);
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insert(RecordStartSession RecordStartSession) {
    // setTransactionSuccessful is reached only if the insert returns normally. Otherwise
    // endTransaction in finally rolls the insert back, and the exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordStartSession.insert(RecordStartSession);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RecordStartSession RecordStartSession) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert; a missing row is not treated as an error.
      __deletionAdapterOfRecordStartSession.handle(RecordStartSession);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(RecordStartSession RecordStartSession) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordStartSession.handle(RecordStartSession);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordStartSession getById(long recordId) {
    final String _sql = "SELECT * FROM RecordStartSession WHERE id = ?";
    // The second argument is the number of ? placeholders. The query object comes from a shared
    // pool and goes back to it through release() in finally, so it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of these
      // columns, so the names here must match the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfConnectionTypeId = _cursor.getColumnIndexOrThrow("connection_type_id");
      final RecordStartSession _result;
      // Only the first row is mapped. If nothing matches the result is null: getById(42) on a
      // table without id 42 returns null.
      if(_cursor.moveToFirst()) {
        _result = new RecordStartSession();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _result.connection_type_id = _cursor.getInt(_cursorIndexOfConnectionTypeId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RecordStartSession getBySessionId(String sessionId) {
    final String _sql = "SELECT * FROM RecordStartSession WHERE sessionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sessionId binds SQL NULL, and sessionId = NULL is never true in SQL. A null argument
    // therefore always yields null here, even when rows with a NULL sessionId exist.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfConnectionTypeId = _cursor.getColumnIndexOrThrow("connection_type_id");
      final RecordStartSession _result;
      if(_cursor.moveToFirst()) {
        _result = new RecordStartSession();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _result.connection_type_id = _cursor.getInt(_cursorIndexOfConnectionTypeId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordStartSession> getAllStartSessions() {
    final String _sql = "SELECT * FROM RecordStartSession";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfConnectionTypeId = _cursor.getColumnIndexOrThrow("connection_type_id");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<RecordStartSession> _result = new ArrayList<RecordStartSession>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordStartSession _item;
        _item = new RecordStartSession();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.connection_type_id = _cursor.getInt(_cursorIndexOfConnectionTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordStartSession> getAllStartSessionsExceptCurrent(String sessionId) {
    // Under SQL comparison rules, rows whose sessionId is NULL are never returned. A null argument
    // makes the condition unknown for every row, so the result is then an empty list.
    final String _sql = "SELECT * FROM RecordStartSession WHERE sessionId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("sessionId");
      final int _cursorIndexOfConnectionTypeId = _cursor.getColumnIndexOrThrow("connection_type_id");
      final List<RecordStartSession> _result = new ArrayList<RecordStartSession>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordStartSession _item;
        _item = new RecordStartSession();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.connection_type_id = _cursor.getInt(_cursorIndexOfConnectionTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
