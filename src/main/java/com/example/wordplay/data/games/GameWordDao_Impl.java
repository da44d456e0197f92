/*
 * Stores and reads the word rows of the game_words table for the GameWordDao interface, filtering
 * by a game id and a class id. Writes use an insertion adapter that overwrites rows with a
 * clashing key and a shared, precompiled delete statement. CoroutinesRoom.execute runs each write
 * inside a database transaction and hands the result to suspending callers through the
 * continuation. Reads bind the same two filter values into a SELECT and rebuild each row as a
 * GameWordEntity, looking columns up by name. One read runs once; the other returns a Flow that
 * reruns the query whenever game_words changes, and all members share the RoomDatabase given to
 * the constructor.
 */
package com.example.wordplay.data.games;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GameWordDao_Impl implements GameWordDao {
  // Every query, statement and transaction in this class runs on this database, and the
  // constructor builds the adapter and shared statement below against it.
  private final RoomDatabase __db;

  // Turns GameWordEntity objects into rows of game_words by binding each one into the INSERT from
  // createQuery.
  private final EntityInsertionAdapter<GameWordEntity> __insertionAdapterOfGameWordEntity;

  // Holds one compiled DELETE that callers acquire, bind and release, so repeated deletes do not
  // recompile the SQL.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForGameAndClass;

  public GameWordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameWordEntity = new EntityInsertionAdapter<GameWordEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE makes a row whose key clashes with a stored one overwrite it instead
        // of failing. nullif(?, 0) stores NULL when the bound id is 0, so an entity with id 0 gets
        // a key chosen by SQLite when id is an integer primary key, while an entity with id 7
        // replaces stored row 7.
        return "INSERT OR REPLACE INTO `game_words` (`id`,`gameId`,`classId`,`fiszkaId`,`namePl`,`nameEn`,`opisPl`,`opisEn`,`imageUrl`,`audioPlUrl`,`audioEnUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GameWordEntity entity) {
        // Placeholders are numbered 1 to 11 in the order of the column list in createQuery, so a
        // new column needs both a name in the query and a bind at the matching index.
        statement.bindLong(1, entity.getId());
        // gameId is bound without a null check, unlike the text columns from index 5 on, so every
        // entity passed in must carry a gameId.
        statement.bindString(2, entity.getGameId());
        statement.bindLong(3, entity.getClassId());
        statement.bindLong(4, entity.getFiszkaId());
        // Columns 5 to 11 all follow this pattern, binding SQL NULL for a missing value and the
        // string otherwise.
        if (entity.getNamePl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNamePl());
        }
        if (entity.getNameEn() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNameEn());
        }
        if (entity.getOpisPl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOpisPl());
        }
        if (entity.getOpisEn() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getOpisEn());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getImageUrl());
        }
        if (entity.getAudioPlUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAudioPlUrl());
        }
        if (entity.getAudioEnUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAudioEnUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteForGameAndClass = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every word stored for one game and class pair; deleteForGameAndClass binds
        // gameId at index 1 and classId at index 2.
        final String _query = "DELETE FROM game_words WHERE gameId = ? AND classId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<GameWordEntity> words,
      final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a write, and the explicit begin and end below make the
    // whole list one atomic unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row already written from the list. An empty list commits an empty transaction and
        // still returns Unit.
        __db.beginTransaction();
        try {
          __insertionAdapterOfGameWordEntity.insert(words);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteForGameAndClass(final String gameId, final long classId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement borrowed from the shared holder goes back through release in the outer
        // finally, even when the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForGameAndClass.acquire();
        int _argIndex = 1;
        // Values are bound before the transaction starts, in the same gameId then classId order as
        // the DELETE placeholders.
        _stmt.bindString(_argIndex, gameId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, classId);
        try {
          __db.beginTransaction();
          try {
            // Deleting zero rows is not an error; the affected-row count is ignored and Unit is
            // returned either way.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteForGameAndClass.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getWordsForGameAndClass(final String gameId, final long classId,
      final Continuation<? super List<GameWordEntity>> $completion) {
    final String _sql = "SELECT * FROM game_words WHERE gameId = ? AND classId = ?";
    // The 2 reserves two bind slots, one for each placeholder in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, classId);
    // The signal lets cancelling the calling coroutine abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GameWordEntity>>() {
      @Override
      @NonNull
      public List<GameWordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter;
          // getColumnIndexOrThrow throws if a column is missing from the table.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "gameId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfFiszkaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fiszkaId");
          final int _cursorIndexOfNamePl = CursorUtil.getColumnIndexOrThrow(_cursor, "namePl");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfOpisPl = CursorUtil.getColumnIndexOrThrow(_cursor, "opisPl");
          final int _cursorIndexOfOpisEn = CursorUtil.getColumnIndexOrThrow(_cursor, "opisEn");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfAudioPlUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPlUrl");
          final int _cursorIndexOfAudioEnUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioEnUrl");
          // The list is sized from the row count, and a game and class pair with no rows yields an
          // empty list rather than null.
          final List<GameWordEntity> _result = new ArrayList<GameWordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameWordEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpGameId;
            _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final long _tmpFiszkaId;
            _tmpFiszkaId = _cursor.getLong(_cursorIndexOfFiszkaId);
            final String _tmpNamePl;
            // The isNull check keeps a stored NULL as a Java null for each optional text column.
            if (_cursor.isNull(_cursorIndexOfNamePl)) {
              _tmpNamePl = null;
            } else {
              _tmpNamePl = _cursor.getString(_cursorIndexOfNamePl);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            final String _tmpOpisPl;
            if (_cursor.isNull(_cursorIndexOfOpisPl)) {
              _tmpOpisPl = null;
            } else {
              _tmpOpisPl = _cursor.getString(_cursorIndexOfOpisPl);
            }
            final String _tmpOpisEn;
            if (_cursor.isNull(_cursorIndexOfOpisEn)) {
              _tmpOpisEn = null;
            } else {
              _tmpOpisEn = _cursor.getString(_cursorIndexOfOpisEn);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpAudioPlUrl;
            if (_cursor.isNull(_cursorIndexOfAudioPlUrl)) {
              _tmpAudioPlUrl = null;
            } else {
              _tmpAudioPlUrl = _cursor.getString(_cursorIndexOfAudioPlUrl);
            }
            final String _tmpAudioEnUrl;
            if (_cursor.isNull(_cursorIndexOfAudioEnUrl)) {
              _tmpAudioEnUrl = null;
            } else {
              _tmpAudioEnUrl = _cursor.getString(_cursorIndexOfAudioEnUrl);
            }
            // Constructor arguments follow the same column order used by the insert binding.
            _item = new GameWordEntity(_tmpId,_tmpGameId,_tmpClassId,_tmpFiszkaId,_tmpNamePl,_tmpNameEn,_tmpOpisPl,_tmpOpisEn,_tmpImageUrl,_tmpAudioPlUrl,_tmpAudioEnUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both the cursor and the pooled query are released after the single run, because this
          // query is never reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<GameWordEntity>> observeWordsForGameAndClass(final String gameId,
      final long classId) {
    // Same SQL and binding as getWordsForGameAndClass; the difference is that the result is
    // observed rather than read once.
    final String _sql = "SELECT * FROM game_words WHERE gameId = ? AND classId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, classId);
    // The table list tells Room which table to watch. The query first runs when the Flow is
    // collected, and every committed change to game_words, such as from insertAll or
    // deleteForGameAndClass, reruns the callable and emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"game_words"}, new Callable<List<GameWordEntity>>() {
      @Override
      @NonNull
      public List<GameWordEntity> call() throws Exception {
        // Row mapping is the same as in getWordsForGameAndClass, so a column change must be made
        // in both places.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "gameId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfFiszkaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fiszkaId");
          final int _cursorIndexOfNamePl = CursorUtil.getColumnIndexOrThrow(_cursor, "namePl");
          final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
          final int _cursorIndexOfOpisPl = CursorUtil.getColumnIndexOrThrow(_cursor, "opisPl");
          final int _cursorIndexOfOpisEn = CursorUtil.getColumnIndexOrThrow(_cursor, "opisEn");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfAudioPlUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPlUrl");
          final int _cursorIndexOfAudioEnUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioEnUrl");
          final List<GameWordEntity> _result = new ArrayList<GameWordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameWordEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpGameId;
            _tmpGameId = _cursor.getString(_cursorIndexOfGameId);
            final long _tmpClassId;
            _tmpClassId = _cursor.getLong(_cursorIndexOfClassId);
            final long _tmpFiszkaId;
            _tmpFiszkaId = _cursor.getLong(_cursorIndexOfFiszkaId);
            final String _tmpNamePl;
            if (_cursor.isNull(_cursorIndexOfNamePl)) {
              _tmpNamePl = null;
            } else {
              _tmpNamePl = _cursor.getString(_cursorIndexOfNamePl);
            }
            final String _tmpNameEn;
            if (_cursor.isNull(_cursorIndexOfNameEn)) {
              _tmpNameEn = null;
            } else {
              _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
            }
            final String _tmpOpisPl;
            if (_cursor.isNull(_cursorIndexOfOpisPl)) {
              _tmpOpisPl = null;
            } else {
              _tmpOpisPl = _cursor.getString(_cursorIndexOfOpisPl);
            }
            final String _tmpOpisEn;
            if (_cursor.isNull(_cursorIndexOfOpisEn)) {
              _tmpOpisEn = null;
            } else {
              _tmpOpisEn = _cursor.getString(_cursorIndexOfOpisEn);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpAudioPlUrl;
            if (_cursor.isNull(_cursorIndexOfAudioPlUrl)) {
              _tmpAudioPlUrl = null;
            } else {
              _tmpAudioPlUrl = _cursor.getString(_cursorIndexOfAudioPlUrl);
            }
            final String _tmpAudioEnUrl;
            if (_cursor.isNull(_cursorIndexOfAudioEnUrl)) {
              _tmpAudioEnUrl = null;
            } else {
              _tmpAudioEnUrl = _cursor.getString(_cursorIndexOfAudioEnUrl);
            }
            _item = new GameWordEntity(_tmpId,_tmpGameId,_tmpClassId,_tmpFiszkaId,_tmpNamePl,_tmpNameEn,_tmpOpisPl,_tmpOpisEn,_tmpImageUrl,_tmpAudioPlUrl,_tmpAudioEnUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the bound statement is reused on every rerun
          // of the query.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is released only once the callable is finalized, since each rerun
        // until then needs it.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps directly to a long or a String, so no type converters are needed.
    return Collections.emptyList();
  }
}
