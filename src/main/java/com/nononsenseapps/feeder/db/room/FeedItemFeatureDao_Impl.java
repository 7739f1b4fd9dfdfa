/*
 * Gives blocking access to the feed_item_feature table: three statement adapters built in the
 * constructor handle insert, delete and update, and two queries read rows back into
 * FeedItemFeature objects. Every write runs in its own transaction that commits only when the
 * adapter call returns, and both reads map columns by name, turning create_date through the shared
 * Converters instance. Each method checks that it is not inside a suspending Room transaction
 * before touching the database.
 */
package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nononsenseapps.feeder.db.entity.FeedItemFeature;
import com.nononsenseapps.feeder.db.ext.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedItemFeatureDao_Impl implements FeedItemFeatureDao {
  /**
   * Database whose transactions and queries every method uses; the adapters are bound to it too.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedItemFeature> __insertionAdapterOfFeedItemFeature;

  /**
   * Turns create_date between the entity's date type and the stored Long in both the writes and
   * the reads.
   */
  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<FeedItemFeature> __deletionAdapterOfFeedItemFeature;

  private final EntityDeletionOrUpdateAdapter<FeedItemFeature> __updateAdapterOfFeedItemFeature;

  public FeedItemFeatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedItemFeature = new EntityInsertionAdapter<FeedItemFeature>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL so SQLite assigns a fresh id, e.g. a new feature with
        // id 0 gets the next rowid; a non-zero id that already exists has its row replaced instead
        // of failing.
        return "INSERT OR REPLACE INTO `feed_item_feature` (`id`,`title`,`create_date`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemFeature value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // A null date becomes a null Long and is stored as NULL.
        final Long _tmp = __converters.longFromDateTime(value.getCreateDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFeedItemFeature = new EntityDeletionOrUpdateAdapter<FeedItemFeature>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feed_item_feature` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemFeature value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFeedItemFeature = new EntityDeletionOrUpdateAdapter<FeedItemFeature>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as both the new value and the WHERE key, so it never changes; OR ABORT
        // makes a constraint clash throw, and the enclosing transaction is then rolled back.
        return "UPDATE OR ABORT `feed_item_feature` SET `id` = ?,`title` = ?,`create_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemFeature value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final Long _tmp = __converters.longFromDateTime(value.getCreateDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final FeedItemFeature item) {
    // Throws if this thread is inside a suspending Room transaction, since this blocking call
    // would run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the insert produced, which for id 0 is the newly assigned one.
      long _result = __insertionAdapterOfFeedItemFeature.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends FeedItemFeature> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of the list, and a failure on any item rolls back all of them.
      List<Long> _result = __insertionAdapterOfFeedItemFeature.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FeedItemFeature item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a feature whose id has no row changes nothing and raises no error.
      __deletionAdapterOfFeedItemFeature.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends FeedItemFeature> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFeedItemFeature.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final FeedItemFeature item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count is 1 when a row with the item's id exists and 0 when none does.
      _total += __updateAdapterOfFeedItemFeature.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public FeedItemFeature get(final long id) {
    // IS matches like = here because a bound long is never NULL.
    final String _sql = "SELECT * FROM feed_item_feature WHERE id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final FeedItemFeature _result;
      // Only the first row is read, so a missing id gives null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new FeedItemFeature();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _result.setCreateDate(__converters.dateTimeFromLong(_tmp));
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
  public List<FeedItemFeature> listFeedItemFeature() {
    // Newest first; SQLite ranks NULL lowest, so features with no create_date come last.
    final String _sql = "SELECT * FROM feed_item_feature ORDER BY create_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      // Sized from the row count so the list need not grow while filling.
      final List<FeedItemFeature> _result = new ArrayList<FeedItemFeature>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeedItemFeature _item;
        _item = new FeedItemFeature();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(__converters.dateTimeFromLong(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the statement goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
