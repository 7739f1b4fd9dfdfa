/*
 * Maps FeedSyncItem rows to and from the `feed_sync_item` table for Room, with single-row insert,
 * delete and update. The constructor builds one prepared-statement adapter per operation, and each
 * public method runs its adapter inside its own transaction. Both the insert and update binders
 * turn the boolean success flag into 1/0, a null feed id into SQL NULL, and the create date into a
 * nullable Long through the shared Converters instance.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nononsenseapps.feeder.db.entity.FeedSyncItem;
import com.nononsenseapps.feeder.db.ext.Converters;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedSyncItemDao_Impl implements FeedSyncItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedSyncItem> __insertionAdapterOfFeedSyncItem;

  private final EntityDeletionOrUpdateAdapter<FeedSyncItem> __deletionAdapterOfFeedSyncItem;

  private final EntityDeletionOrUpdateAdapter<FeedSyncItem> __updateAdapterOfFeedSyncItem;

  // Holds the date conversion used by both the insert and update binders, so both store the create
  // date in the same Long form.
  private final Converters __converters = new Converters();

  public FeedSyncItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedSyncItem = new EntityInsertionAdapter<FeedSyncItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id. OR IGNORE skips
        // a row that breaks a constraint instead of failing, and the insert then reports -1 rather
        // than a row id.
        return "INSERT OR IGNORE INTO `feed_sync_item` (`id`,`sync_success`,`feed_id`,`create_date`,`sync_time_interval`,`new_item_count`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedSyncItem value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean column type, so true is stored as 1 and false as 0.
        _tmp = value.getSyncSuccess() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getFeedId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFeedId());
        }
        final Long _tmp_1;
        // A null create date becomes SQL NULL instead of a number.
        _tmp_1 = __converters.longFromDateTime(value.getCreateDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, value.getSyncTimeInterval());
        stmt.bindLong(6, value.getSyncNewItemCount());
      }
    };
    this.__deletionAdapterOfFeedSyncItem = new EntityDeletionOrUpdateAdapter<FeedSyncItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feed_sync_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedSyncItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFeedSyncItem = new EntityDeletionOrUpdateAdapter<FeedSyncItem>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once in SET and once in WHERE. Both take the same value, so the
        // row keeps its id. OR ABORT makes a constraint violation throw instead of being skipped.
        return "UPDATE OR ABORT `feed_sync_item` SET `id` = ?,`sync_success` = ?,`feed_id` = ?,`create_date` = ?,`sync_time_interval` = ?,`new_item_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedSyncItem value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getSyncSuccess() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getFeedId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFeedId());
        }
        final Long _tmp_1;
        _tmp_1 = __converters.longFromDateTime(value.getCreateDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, value.getSyncTimeInterval());
        stmt.bindLong(6, value.getSyncNewItemCount());
        // Parameter 7 feeds the WHERE clause, so only the row whose id matches the object is
        // changed.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  // Returns an empty list, so no converter has to be handed to this DAO from outside; Converters
  // is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final FeedSyncItem feedSyncItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the transaction back.
      long _result = __insertionAdapterOfFeedSyncItem.insertAndReturnId(feedSyncItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FeedSyncItem feedSyncItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only; an object whose id matches no row deletes nothing and raises no error.
      __deletionAdapterOfFeedSyncItem.handle(feedSyncItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final FeedSyncItem feedSyncItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result is the number of rows changed: 1 when the id exists, 0 when it does not.
      _total += __updateAdapterOfFeedSyncItem.handle(feedSyncItem);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
