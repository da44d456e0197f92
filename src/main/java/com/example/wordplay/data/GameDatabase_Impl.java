/*
 * Defines the Room database that holds one table, game_words, and hands out its single data access
 * object. createOpenHelper wires a RoomOpenHelper delegate that creates the table and indices on
 * first open, checks the live schema against the expected one on later opens, and records the open
 * connection in mDatabase before starting change tracking. clearAllTables, the invalidation
 * tracker and the lazily built GameWordDao_Impl all act on that same connection. The schema exists
 * in two places, the CREATE statements and onValidateSchema, and they must change together or
 * validation fails on open.
 */
package com.example.wordplay.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.wordplay.data.games.GameWordDao;
import com.example.wordplay.data.games.GameWordDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GameDatabase_Impl extends GameDatabase {
  // Volatile, so a DAO built under the lock in gameWordDao is seen fully built by other threads
  // reading it without the lock.
  private volatile GameWordDao _gameWordDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1. The first hash passed after the delegate is the same
    // string that createAllTables stores in room_master_table, which lets the open helper compare
    // a stored identity with the expected one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_words` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gameId` TEXT NOT NULL, `classId` INTEGER NOT NULL, `fiszkaId` INTEGER NOT NULL, `namePl` TEXT, `nameEn` TEXT, `opisPl` TEXT, `opisEn` TEXT, `imageUrl` TEXT, `audioPlUrl` TEXT, `audioEnUrl` TEXT)");
        // Speeds lookups that filter on gameId and classId together.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_game_words_gameId_classId` ON `game_words` (`gameId`, `classId`)");
        // Unique over the triple, so a game and class can hold each fiszkaId at most once.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_game_words_gameId_classId_fiszkaId` ON `game_words` (`gameId`, `classId`, `fiszkaId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row even if this
        // runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a9524a4916f65b6a6659bdf7a30a024')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `game_words`");
        // mCallbacks is read into a local once so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Must be set before internalInitInvalidationTracker, which works on the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each entry must match the CREATE TABLE text: id is primary key position 1 and NOT NULL,
        // gameId, classId and fiszkaId are NOT NULL, and the seven TEXT columns are nullable. Any
        // difference in type, nullability or key position makes the compare fail.
        final HashMap<String, TableInfo.Column> _columnsGameWords = new HashMap<String, TableInfo.Column>(11);
        _columnsGameWords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("gameId", new TableInfo.Column("gameId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("fiszkaId", new TableInfo.Column("fiszkaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("namePl", new TableInfo.Column("namePl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("nameEn", new TableInfo.Column("nameEn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("opisPl", new TableInfo.Column("opisPl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("opisEn", new TableInfo.Column("opisEn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("audioPlUrl", new TableInfo.Column("audioPlUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameWords.put("audioEnUrl", new TableInfo.Column("audioEnUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameWords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameWords = new HashSet<TableInfo.Index>(2);
        // The unique flag and column order here must match the two CREATE INDEX statements, or
        // validation reports a mismatch.
        _indicesGameWords.add(new TableInfo.Index("index_game_words_gameId_classId", false, Arrays.asList("gameId", "classId"), Arrays.asList("ASC", "ASC")));
        _indicesGameWords.add(new TableInfo.Index("index_game_words_gameId_classId_fiszkaId", true, Arrays.asList("gameId", "classId", "fiszkaId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoGameWords = new TableInfo("game_words", _columnsGameWords, _foreignKeysGameWords, _indicesGameWords);
        final TableInfo _existingGameWords = TableInfo.read(db, "game_words");
        // A false result carries the expected and found table dumps, so a schema drift shows
        // exactly which column or index differs.
        if (!_infoGameWords.equals(_existingGameWords)) {
          return new RoomOpenHelper.ValidationResult(false, "game_words(com.example.wordplay.data.games.GameWordEntity).\n"
                  + " Expected:\n" + _infoGameWords + "\n"
                  + " Found:\n" + _existingGameWords);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9a9524a4916f65b6a6659bdf7a30a024", "5c544930a4bbe1793b5ce2f13555a0b9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches only game_words for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "game_words");
  }

  @Override
  public void clearAllTables() {
    // Running on the main thread throws here rather than blocking the UI with a write and VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so on failure endTransaction rolls it back and no
      // partial clear is left.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_words`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete, forcing the write-ahead log into the main file
      // before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by DAO class so Room can check that every converter GameWordDao_Impl needs was
    // supplied when the database was built.
    _typeConvertersMap.put(GameWordDao.class, GameWordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: schema version 1 has no auto-migrations, so no specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GameWordDao gameWordDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from each building an instance, so every caller gets the same
    // DAO.
    if (_gameWordDao != null) {
      return _gameWordDao;
    } else {
      synchronized(this) {
        if(_gameWordDao == null) {
          _gameWordDao = new GameWordDao_Impl(this);
        }
        return _gameWordDao;
      }
    }
  }
}
