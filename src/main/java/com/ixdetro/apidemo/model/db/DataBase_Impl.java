/*
 * Implements a Room database over five record tables and hands out one data-access object per
 * table. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and checks those
 * tables, then passes it to the configured SQLite helper factory. Each DAO receives this instance,
 * so all of them share one open helper and one invalidation tracker. The tracker is wired up in
 * onOpen, after the file is open, and it watches the same five table names that clearAllTables and
 * dropAllTables use.
 */
package com.ixdetro.apidemo.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixdetro.apidemo.model.db.tables.RecordEndSessionDao;
import com.ixdetro.apidemo.model.db.tables.RecordEndSessionDao_Impl;
import com.ixdetro.apidemo.model.db.tables.RecordMainDao;
import com.ixdetro.apidemo.model.db.tables.RecordMainDao_Impl;
import com.ixdetro.apidemo.model.db.tables.RecordProfileFieldsDao;
import com.ixdetro.apidemo.model.db.tables.RecordProfileFieldsDao_Impl;
import com.ixdetro.apidemo.model.db.tables.RecordSimpleEventDao;
import com.ixdetro.apidemo.model.db.tables.RecordSimpleEventDao_Impl;
import com.ixdetro.apidemo.model.db.tables.RecordStartSessionDao;
import com.ixdetro.apidemo.model.db.tables.RecordStartSessionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DataBase_Impl extends DataBase {
  /**
   * Each DAO field stays null until its accessor's first call. It is volatile so that the unlocked
   * null check in the accessor sees a fully built object once another thread has stored it.
   */
  private volatile RecordEndSessionDao _recordEndSessionDao;

  private volatile RecordMainDao _recordMainDao;

  private volatile RecordProfileFieldsDao _recordProfileFieldsDao;

  private volatile RecordSimpleEventDao _recordSimpleEventDao;

  private volatile RecordStartSessionDao _recordStartSessionDao;

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the configuration allows main-thread queries,
    // because five deletes plus a VACUUM can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If any delete throws, setTransactionSuccessful is
      // never reached, endTransaction rolls back, and no table is left half cleared.
      super.beginTransaction();
      // The delete order does not matter here, because validateMigration expects no foreign keys
      // on any table.
      _db.execSQL("DELETE FROM `RecordMain`");
      _db.execSQL("DELETE FROM `RecordStartSession`");
      _db.execSQL("DELETE FROM `RecordSimpleEvent`");
      _db.execSQL("DELETE FROM `RecordEndSession`");
      _db.execSQL("DELETE FROM `RecordProfileFields`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint happens even after a failed delete. It writes the
      // write-ahead log back into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // endTransaction leaves it open and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables in createAllTables, or writes to an unlisted table would
    // not reach observers through the tracker.
    return new InvalidationTracker(this, "RecordMain","RecordStartSession","RecordSimpleEvent","RecordEndSession","RecordProfileFields");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is passed to the delegate. On open, RoomOpenHelper compares the hash stored
    // in room_master_table with the first hash string below, which is the same value
    // createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only RecordMain uses AUTOINCREMENT, so its ids are never reused. For example, if rows 1
        // to 5 are removed by clearAllTables, the next insert still gets id 6.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordMain` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `eventType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordStartSession` (`id` INTEGER NOT NULL, `sessionId` TEXT, `connection_type_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordSimpleEvent` (`id` INTEGER NOT NULL, `eventName` TEXT, `eventValue` TEXT, `sessionId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordEndSession` (`id` INTEGER NOT NULL, `sessionId` TEXT, PRIMARY KEY(`id`))");
        // RecordProfileFields is keyed by its text name, so it holds at most one row per name, and
        // uploaded may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordProfileFields` (`name` TEXT NOT NULL, `value` TEXT, `uploaded` INTEGER, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE rewrites the single master row rather than adding a second one if this
        // runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9a55db4847cee6b2ac01246be3796ad8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five record tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `RecordMain`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordStartSession`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordSimpleEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordEndSession`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordProfileFields`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise each callback is called
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so both already see the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema for each table and compares it with the real one. The Column
        // arguments are name, type, not-null flag and primary-key position, where 0 means the
        // column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsRecordMain = new HashMap<String, TableInfo.Column>(3);
        _columnsRecordMain.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordMain.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        _columnsRecordMain.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordMain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordMain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordMain = new TableInfo("RecordMain", _columnsRecordMain, _foreignKeysRecordMain, _indicesRecordMain);
        final TableInfo _existingRecordMain = TableInfo.read(_db, "RecordMain");
        // TableInfo.read reads the table's real layout. A mismatch throws, which stops the
        // database from opening; for example, a migration that left timeStamp nullable fails on
        // the not-null flag.
        if (! _infoRecordMain.equals(_existingRecordMain)) {
          throw new IllegalStateException("Migration didn't properly handle RecordMain(com.ixdetro.apidemo.model.db.tables.RecordMain).\n"
                  + " Expected:\n" + _infoRecordMain + "\n"
                  + " Found:\n" + _existingRecordMain);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordStartSession = new HashMap<String, TableInfo.Column>(3);
        _columnsRecordStartSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // sessionId is expected nullable, matching TEXT without NOT NULL in createAllTables.
        // Expected and created columns must change together.
        _columnsRecordStartSession.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        _columnsRecordStartSession.put("connection_type_id", new TableInfo.Column("connection_type_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordStartSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordStartSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordStartSession = new TableInfo("RecordStartSession", _columnsRecordStartSession, _foreignKeysRecordStartSession, _indicesRecordStartSession);
        final TableInfo _existingRecordStartSession = TableInfo.read(_db, "RecordStartSession");
        if (! _infoRecordStartSession.equals(_existingRecordStartSession)) {
          throw new IllegalStateException("Migration didn't properly handle RecordStartSession(com.ixdetro.apidemo.model.db.tables.RecordStartSession).\n"
                  + " Expected:\n" + _infoRecordStartSession + "\n"
                  + " Found:\n" + _existingRecordStartSession);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordSimpleEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsRecordSimpleEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordSimpleEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0));
        _columnsRecordSimpleEvent.put("eventValue", new TableInfo.Column("eventValue", "TEXT", false, 0));
        _columnsRecordSimpleEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordSimpleEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordSimpleEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordSimpleEvent = new TableInfo("RecordSimpleEvent", _columnsRecordSimpleEvent, _foreignKeysRecordSimpleEvent, _indicesRecordSimpleEvent);
        final TableInfo _existingRecordSimpleEvent = TableInfo.read(_db, "RecordSimpleEvent");
        if (! _infoRecordSimpleEvent.equals(_existingRecordSimpleEvent)) {
          throw new IllegalStateException("Migration didn't properly handle RecordSimpleEvent(com.ixdetro.apidemo.model.db.tables.RecordSimpleEvent).\n"
                  + " Expected:\n" + _infoRecordSimpleEvent + "\n"
                  + " Found:\n" + _existingRecordSimpleEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordEndSession = new HashMap<String, TableInfo.Column>(2);
        _columnsRecordEndSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordEndSession.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordEndSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordEndSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordEndSession = new TableInfo("RecordEndSession", _columnsRecordEndSession, _foreignKeysRecordEndSession, _indicesRecordEndSession);
        final TableInfo _existingRecordEndSession = TableInfo.read(_db, "RecordEndSession");
        if (! _infoRecordEndSession.equals(_existingRecordEndSession)) {
          throw new IllegalStateException("Migration didn't properly handle RecordEndSession(com.ixdetro.apidemo.model.db.tables.RecordEndSession).\n"
                  + " Expected:\n" + _infoRecordEndSession + "\n"
                  + " Found:\n" + _existingRecordEndSession);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordProfileFields = new HashMap<String, TableInfo.Column>(3);
        // name is expected as not-null key column 1, matching its TEXT NOT NULL PRIMARY KEY
        // declaration.
        _columnsRecordProfileFields.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsRecordProfileFields.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRecordProfileFields.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordProfileFields = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordProfileFields = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordProfileFields = new TableInfo("RecordProfileFields", _columnsRecordProfileFields, _foreignKeysRecordProfileFields, _indicesRecordProfileFields);
        final TableInfo _existingRecordProfileFields = TableInfo.read(_db, "RecordProfileFields");
        if (! _infoRecordProfileFields.equals(_existingRecordProfileFields)) {
          throw new IllegalStateException("Migration didn't properly handle RecordProfileFields(com.ixdetro.apidemo.model.db.tables.RecordProfileFields).\n"
                  + " Expected:\n" + _infoRecordProfileFields + "\n"
                  + " Found:\n" + _existingRecordProfileFields);
        }
      }
    }, "9a55db4847cee6b2ac01246be3796ad8", "9872db5060a1574414f1af8629aa064e");
    // The helper gets the database name from the Room configuration, and gets the RoomOpenHelper
    // as its open callback so that create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder that made the configuration decides
    // which SQLite helper implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public RecordEndSessionDao recordEndSessionDao() {
    // Uses double-checked locking. If two threads arrive while the field is null, one builds the
    // DAO inside the lock; the other then finds it non-null on the inner check and returns the
    // same instance.
    if (_recordEndSessionDao != null) {
      return _recordEndSessionDao;
    } else {
      synchronized(this) {
        if(_recordEndSessionDao == null) {
          _recordEndSessionDao = new RecordEndSessionDao_Impl(this);
        }
        return _recordEndSessionDao;
      }
    }
  }

  @Override
  public RecordMainDao recordMainDao() {
    // Follows the same pattern as recordEndSessionDao, so at most one RecordMainDao_Impl is built
    // per database instance.
    if (_recordMainDao != null) {
      return _recordMainDao;
    } else {
      synchronized(this) {
        if(_recordMainDao == null) {
          _recordMainDao = new RecordMainDao_Impl(this);
        }
        return _recordMainDao;
      }
    }
  }

  @Override
  public RecordProfileFieldsDao recordProfileFieldsDao() {
    // Follows the same pattern, locking on this database object shared by every accessor, so the
    // five first-time builds run one after another.
    if (_recordProfileFieldsDao != null) {
      return _recordProfileFieldsDao;
    } else {
      synchronized(this) {
        if(_recordProfileFieldsDao == null) {
          _recordProfileFieldsDao = new RecordProfileFieldsDao_Impl(this);
        }
        return _recordProfileFieldsDao;
      }
    }
  }

  @Override
  public RecordSimpleEventDao recordSimpleEventDao() {
    // Follows the same pattern; after the first call, later calls return without taking the lock.
    if (_recordSimpleEventDao != null) {
      return _recordSimpleEventDao;
    } else {
      synchronized(this) {
        if(_recordSimpleEventDao == null) {
          _recordSimpleEventDao = new RecordSimpleEventDao_Impl(this);
        }
        return _recordSimpleEventDao;
      }
    }
  }

  @Override
  public RecordStartSessionDao recordStartSessionDao() {
    // Follows the same pattern; the built DAO keeps a reference to this database for its queries.
    if (_recordStartSessionDao != null) {
      return _recordStartSessionDao;
    } else {
      synchronized(this) {
        if(_recordStartSessionDao == null) {
          _recordStartSessionDao = new RecordStartSessionDao_Impl(this);
        }
        return _recordStartSessionDao;
      }
    }
  }
}
