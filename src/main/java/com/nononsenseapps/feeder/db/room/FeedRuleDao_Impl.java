/*
 * Maps FeedRule objects to rows of the feed_rule table and back, on top of one RoomDatabase. The
 * constructor builds four reusable statements: an insert-or-replace, a delete by id, a full-row
 * update and a one-column toggle of able. Each write method runs one of them inside its own
 * transaction. Reads come in three shapes: a Flow that re-runs a lookup by id whenever feed_rule
 * changes, paged factories over all rules or over those for one feed, and blocking lists filtered
 * by feed and by able. Every read copies all eleven columns into a fresh FeedRule, turning 0/1
 * integers into booleans and NULL into null for title, feed id, rule value and replace value.
 */
package com.nononsenseapps.feeder.db.room;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nononsenseapps.feeder.db.entity.FeedRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class FeedRuleDao_Impl implements FeedRuleDao {
  /**
   * The one database that every adapter, query and transaction in this class runs against, so all
   * of them share its connection and its transaction state.
   */
  private final RoomDatabase db;

  /**
   * Writes a whole FeedRule with INSERT OR REPLACE, so a clash on a unique column replaces the
   * stored row instead of failing.
   */
  private final EntityInsertionAdapter<FeedRule> __insertionAdapterOfFeedRule;

  /**
   * Deletes by primary key only: the other fields of the FeedRule passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<FeedRule> __deletionAdapterOfFeedRule;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<FeedRule> __updateAdapterOfFeedRule;

  /**
   * Compiled once and reused through acquire and release, so toggling able does not re-parse SQL
   * on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFeedAble;

  public FeedRuleDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFeedRule = new EntityInsertionAdapter<FeedRule>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite pick a new row id. For
        // example, id 0 inserts a fresh row and returns its new id, while id 7 replaces any
        // existing row 7.
        return "INSERT OR REPLACE INTO `feed_rule` (`id`,`title`,`feed_id`,`ad_check`,`able`,`style`,`rule_action`,`rule_action_feed_id`,`rule_value`,`regex_pattern`,`replace_value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedRule value) {
        // Bind positions 1 to 11 must follow the column order in the INSERT above; moving a column
        // in one place without the other would write values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Title and feed id are nullable, so they are bound as SQL NULL, not as a string or
        // number.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getFeedId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFeedId());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // read paths below turn any nonzero value back into true.
        _tmp = value.getAdClick() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAble() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Style, action type and action feed id are primitives, so they are bound directly with no
        // null branch.
        stmt.bindLong(6, value.getStyle());
        stmt.bindLong(7, value.getActionType());
        stmt.bindLong(8, value.getActionFeedId());

        if (value.getRuleValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRuleValue());
        }

        final int _tmp_2;
        // The regex flag uses the same 1/0 encoding as the other two booleans.
        _tmp_2 = value.getRegexPattern() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getReplaceValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReplaceValue());
        }
      }
    };
    this.__deletionAdapterOfFeedRule = new EntityDeletionOrUpdateAdapter<FeedRule>(__db) {
      @Override
      public String createQuery() {
        // A FeedRule whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `feed_rule` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedRule value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFeedRule = new EntityDeletionOrUpdateAdapter<FeedRule>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and raise an exception, and
        // the surrounding transaction in update then rolls back.
        return "UPDATE OR ABORT `feed_rule` SET `id` = ?,`title` = ?,`feed_id` = ?,`ad_check` = ?,`able` = ?,`style` = ?,`rule_action` = ?,`rule_action_feed_id` = ?,`rule_value` = ?,`regex_pattern` = ?,`replace_value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedRule value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getFeedId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFeedId());
        }
        final int _tmp;
        _tmp = value.getAdClick() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAble() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getStyle());
        stmt.bindLong(7, value.getActionType());
        stmt.bindLong(8, value.getActionFeedId());

        if (value.getRuleValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRuleValue());
        }

        final int _tmp_2;
        _tmp_2 = value.getRegexPattern() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getReplaceValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReplaceValue());
        }
        // The twelfth parameter feeds the WHERE clause. Because it is the same id as parameter 1,
        // the id column is set to its own value and never changes through this path.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfUpdateFeedAble = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS compares like = but also matches NULL. With a long bound here it behaves as equality
        // on id.
        final String _query = "UPDATE  feed_rule set able = ? where id IS ?";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps to a primitive, a Long or a String, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow<FeedRule> findFeedRuleById(final long feedRuleId) {
    // Returns at most one rule. The Flow emits null while no row has this id.
    final String _sql = "SELECT * FROM feed_rule where id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedRuleId);
    // The first false means the query is not wrapped in a transaction. Listing feed_rule makes the
    // Flow re-run call() and emit again after any write to that table, even one that does not
    // touch this id.
    return CoroutinesRoom.createFlow(db, false, new String[] {"feed_rule"}, new Callable<FeedRule>(){
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public FeedRule call() throws Exception {
        // The cursor is closed in the finally block below on each run, while the statement stays
        // open for the next run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of columns in SELECT * does not matter,
          // but a renamed or missing column throws here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
          final int _cursorIndexOfAdClick = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_check");
          final int _cursorIndexOfAble = CursorUtil.getColumnIndexOrThrow(_cursor, "able");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action");
          final int _cursorIndexOfActionFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action_feed_id");
          final int _cursorIndexOfRuleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_value");
          final int _cursorIndexOfRegexPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "regex_pattern");
          final int _cursorIndexOfReplaceValue = CursorUtil.getColumnIndexOrThrow(_cursor, "replace_value");
          final FeedRule _result;
          // Only the first row is read. An empty result gives null, not an exception.
          if(_cursor.moveToFirst()) {
            _result = new FeedRule();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final Long _tmpFeedId;
            if (_cursor.isNull(_cursorIndexOfFeedId)) {
              _tmpFeedId = null;
            } else {
              _tmpFeedId = _cursor.getLong(_cursorIndexOfFeedId);
            }
            _result.setFeedId(_tmpFeedId);
            final boolean _tmpAdClick;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdClick);
            // Any nonzero value reads as true; for example, a stored 2 becomes true, and after an
            // update it would be written back as 1.
            _tmpAdClick = _tmp != 0;
            _result.setAdClick(_tmpAdClick);
            final boolean _tmpAble;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAble);
            _tmpAble = _tmp_1 != 0;
            _result.setAble(_tmpAble);
            _result.setStyle(_cursor.getInt(_cursorIndexOfStyle));
            _result.setActionType(_cursor.getInt(_cursorIndexOfActionType));
            _result.setActionFeedId(_cursor.getLong(_cursorIndexOfActionFeedId));
            final String _tmpRuleValue;
            if (_cursor.isNull(_cursorIndexOfRuleValue)) {
              _tmpRuleValue = null;
            } else {
              _tmpRuleValue = _cursor.getString(_cursorIndexOfRuleValue);
            }
            _result.setRuleValue(_tmpRuleValue);
            final boolean _tmpRegexPattern;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRegexPattern);
            _tmpRegexPattern = _tmp_2 != 0;
            _result.setRegexPattern(_tmpRegexPattern);
            final String _tmpReplaceValue;
            if (_cursor.isNull(_cursorIndexOfReplaceValue)) {
              _tmpReplaceValue = null;
            } else {
              _tmpReplaceValue = _cursor.getString(_cursorIndexOfReplaceValue);
            }
            _result.setReplaceValue(_tmpReplaceValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, FeedRule> listAll() {
    // All rules with no filter, served in pages.
    final String _sql = "SELECT * FROM feed_rule";
    // One statement is shared by every DataSource this factory creates. That lets a new source
    // rebuild the same query after the old one is invalidated.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, FeedRule>() {
      @Override
      public LimitOffsetDataSource<FeedRule> create() {
        // Each page is a LIMIT/OFFSET slice of the query. The source observes feed_rule, and a
        // write to that table invalidates it, so the pager then calls create() again for fresh
        // data.
        return new LimitOffsetDataSource<FeedRule>(db, _statement, false, true, "feed_rule") {
          @Override
          protected List<FeedRule> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(cursor, "feed_id");
            final int _cursorIndexOfAdClick = CursorUtil.getColumnIndexOrThrow(cursor, "ad_check");
            final int _cursorIndexOfAble = CursorUtil.getColumnIndexOrThrow(cursor, "able");
            final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(cursor, "style");
            final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(cursor, "rule_action");
            final int _cursorIndexOfActionFeedId = CursorUtil.getColumnIndexOrThrow(cursor, "rule_action_feed_id");
            final int _cursorIndexOfRuleValue = CursorUtil.getColumnIndexOrThrow(cursor, "rule_value");
            final int _cursorIndexOfRegexPattern = CursorUtil.getColumnIndexOrThrow(cursor, "regex_pattern");
            final int _cursorIndexOfReplaceValue = CursorUtil.getColumnIndexOrThrow(cursor, "replace_value");
            // The list is presized to the page's row count, so adding rows does not grow it.
            final List<FeedRule> _result = new ArrayList<FeedRule>(cursor.getCount());
            // moveToNext starts before the first row, so an empty page yields an empty list.
            while(cursor.moveToNext()) {
              final FeedRule _item;
              _item = new FeedRule();
              _item.setId(cursor.getLong(_cursorIndexOfId));
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final Long _tmpFeedId;
              if (cursor.isNull(_cursorIndexOfFeedId)) {
                _tmpFeedId = null;
              } else {
                _tmpFeedId = cursor.getLong(_cursorIndexOfFeedId);
              }
              _item.setFeedId(_tmpFeedId);
              final boolean _tmpAdClick;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfAdClick);
              _tmpAdClick = _tmp != 0;
              _item.setAdClick(_tmpAdClick);
              final boolean _tmpAble;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfAble);
              _tmpAble = _tmp_1 != 0;
              _item.setAble(_tmpAble);
              _item.setStyle(cursor.getInt(_cursorIndexOfStyle));
              _item.setActionType(cursor.getInt(_cursorIndexOfActionType));
              _item.setActionFeedId(cursor.getLong(_cursorIndexOfActionFeedId));
              final String _tmpRuleValue;
              if (cursor.isNull(_cursorIndexOfRuleValue)) {
                _tmpRuleValue = null;
              } else {
                _tmpRuleValue = cursor.getString(_cursorIndexOfRuleValue);
              }
              _item.setRuleValue(_tmpRuleValue);
              final boolean _tmpRegexPattern;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfRegexPattern);
              _tmpRegexPattern = _tmp_2 != 0;
              _item.setRegexPattern(_tmpRegexPattern);
              final String _tmpReplaceValue;
              if (cursor.isNull(_cursorIndexOfReplaceValue)) {
                _tmpReplaceValue = null;
              } else {
                _tmpReplaceValue = cursor.getString(_cursorIndexOfReplaceValue);
              }
              _item.setReplaceValue(_tmpReplaceValue);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, FeedRule> listAllWithFeed(final long feedId) {
    // Rows for this feed plus rows with no feed_id. For example, feedId 5 returns rows with
    // feed_id 5 or NULL but not rows with feed_id 3.
    final String _sql = "SELECT * FROM feed_rule where feed_id = ? or feed_id is NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedId);
    return new DataSource.Factory<Integer, FeedRule>() {
      @Override
      public LimitOffsetDataSource<FeedRule> create() {
        return new LimitOffsetDataSource<FeedRule>(db, _statement, false, true, "feed_rule") {
          @Override
          protected List<FeedRule> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(cursor, "feed_id");
            final int _cursorIndexOfAdClick = CursorUtil.getColumnIndexOrThrow(cursor, "ad_check");
            final int _cursorIndexOfAble = CursorUtil.getColumnIndexOrThrow(cursor, "able");
            final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(cursor, "style");
            final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(cursor, "rule_action");
            final int _cursorIndexOfActionFeedId = CursorUtil.getColumnIndexOrThrow(cursor, "rule_action_feed_id");
            final int _cursorIndexOfRuleValue = CursorUtil.getColumnIndexOrThrow(cursor, "rule_value");
            final int _cursorIndexOfRegexPattern = CursorUtil.getColumnIndexOrThrow(cursor, "regex_pattern");
            final int _cursorIndexOfReplaceValue = CursorUtil.getColumnIndexOrThrow(cursor, "replace_value");
            final List<FeedRule> _result = new ArrayList<FeedRule>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FeedRule _item;
              _item = new FeedRule();
              _item.setId(cursor.getLong(_cursorIndexOfId));
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final Long _tmpFeedId;
              if (cursor.isNull(_cursorIndexOfFeedId)) {
                _tmpFeedId = null;
              } else {
                _tmpFeedId = cursor.getLong(_cursorIndexOfFeedId);
              }
              _item.setFeedId(_tmpFeedId);
              final boolean _tmpAdClick;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfAdClick);
              _tmpAdClick = _tmp != 0;
              _item.setAdClick(_tmpAdClick);
              final boolean _tmpAble;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfAble);
              _tmpAble = _tmp_1 != 0;
              _item.setAble(_tmpAble);
              _item.setStyle(cursor.getInt(_cursorIndexOfStyle));
              _item.setActionType(cursor.getInt(_cursorIndexOfActionType));
              _item.setActionFeedId(cursor.getLong(_cursorIndexOfActionFeedId));
              final String _tmpRuleValue;
              if (cursor.isNull(_cursorIndexOfRuleValue)) {
                _tmpRuleValue = null;
              } else {
                _tmpRuleValue = cursor.getString(_cursorIndexOfRuleValue);
              }
              _item.setRuleValue(_tmpRuleValue);
              final boolean _tmpRegexPattern;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfRegexPattern);
              _tmpRegexPattern = _tmp_2 != 0;
              _item.setRegexPattern(_tmpRegexPattern);
              final String _tmpReplaceValue;
              if (cursor.isNull(_cursorIndexOfReplaceValue)) {
                _tmpReplaceValue = null;
              } else {
                _tmpReplaceValue = cursor.getString(_cursorIndexOfReplaceValue);
              }
              _item.setReplaceValue(_tmpReplaceValue);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<FeedRule> listGlobal(final boolean able) {
    // Only rows without a feed_id whose able flag matches. The boolean is bound as 1 or 0 below so
    // it compares with the stored encoding.
    final String _sql = "SELECT * FROM feed_rule where feed_id IS NULL and able = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = able ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Room's check that this blocking call is not made from inside a suspending transaction, since
    // it would run outside that transaction's connection.
    db.assertNotSuspendingTransaction();
    // The query runs on the calling thread and blocks it until every row has been read into the
    // list.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
      final int _cursorIndexOfAdClick = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_check");
      final int _cursorIndexOfAble = CursorUtil.getColumnIndexOrThrow(_cursor, "able");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action");
      final int _cursorIndexOfActionFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action_feed_id");
      final int _cursorIndexOfRuleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_value");
      final int _cursorIndexOfRegexPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "regex_pattern");
      final int _cursorIndexOfReplaceValue = CursorUtil.getColumnIndexOrThrow(_cursor, "replace_value");
      final List<FeedRule> _result = new ArrayList<FeedRule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeedRule _item;
        _item = new FeedRule();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final Long _tmpFeedId;
        if (_cursor.isNull(_cursorIndexOfFeedId)) {
          _tmpFeedId = null;
        } else {
          _tmpFeedId = _cursor.getLong(_cursorIndexOfFeedId);
        }
        _item.setFeedId(_tmpFeedId);
        final boolean _tmpAdClick;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdClick);
        _tmpAdClick = _tmp_1 != 0;
        _item.setAdClick(_tmpAdClick);
        final boolean _tmpAble;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAble);
        _tmpAble = _tmp_2 != 0;
        _item.setAble(_tmpAble);
        _item.setStyle(_cursor.getInt(_cursorIndexOfStyle));
        _item.setActionType(_cursor.getInt(_cursorIndexOfActionType));
        _item.setActionFeedId(_cursor.getLong(_cursorIndexOfActionFeedId));
        final String _tmpRuleValue;
        if (_cursor.isNull(_cursorIndexOfRuleValue)) {
          _tmpRuleValue = null;
        } else {
          _tmpRuleValue = _cursor.getString(_cursorIndexOfRuleValue);
        }
        _item.setRuleValue(_tmpRuleValue);
        final boolean _tmpRegexPattern;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRegexPattern);
        _tmpRegexPattern = _tmp_3 != 0;
        _item.setRegexPattern(_tmpRegexPattern);
        final String _tmpReplaceValue;
        if (_cursor.isNull(_cursorIndexOfReplaceValue)) {
          _tmpReplaceValue = null;
        } else {
          _tmpReplaceValue = _cursor.getString(_cursorIndexOfReplaceValue);
        }
        _item.setReplaceValue(_tmpReplaceValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing after the cursor closes returns the statement to Room's pool. Both run in
      // finally, so they happen even when a column lookup throws.
      _statement.release();
    }
  }

  @Override
  public List<FeedRule> listWithFeed(final long feedId, final boolean able) {
    // Unlike listAllWithFeed, this uses = only, so rows with a NULL feed_id are never returned
    // here.
    final String _sql = "SELECT * FROM feed_rule where feed_id = ? and able = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, feedId);
    // The index follows the order of the placeholders in the SQL: feed id first, then the able
    // flag.
    _argIndex = 2;
    final int _tmp;
    _tmp = able ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
      final int _cursorIndexOfAdClick = CursorUtil.getColumnIndexOrThrow(_cursor, "ad_check");
      final int _cursorIndexOfAble = CursorUtil.getColumnIndexOrThrow(_cursor, "able");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action");
      final int _cursorIndexOfActionFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_action_feed_id");
      final int _cursorIndexOfRuleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_value");
      final int _cursorIndexOfRegexPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "regex_pattern");
      final int _cursorIndexOfReplaceValue = CursorUtil.getColumnIndexOrThrow(_cursor, "replace_value");
      final List<FeedRule> _result = new ArrayList<FeedRule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeedRule _item;
        _item = new FeedRule();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final Long _tmpFeedId;
        if (_cursor.isNull(_cursorIndexOfFeedId)) {
          _tmpFeedId = null;
        } else {
          _tmpFeedId = _cursor.getLong(_cursorIndexOfFeedId);
        }
        _item.setFeedId(_tmpFeedId);
        final boolean _tmpAdClick;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdClick);
        _tmpAdClick = _tmp_1 != 0;
        _item.setAdClick(_tmpAdClick);
        final boolean _tmpAble;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAble);
        _tmpAble = _tmp_2 != 0;
        _item.setAble(_tmpAble);
        _item.setStyle(_cursor.getInt(_cursorIndexOfStyle));
        _item.setActionType(_cursor.getInt(_cursorIndexOfActionType));
        _item.setActionFeedId(_cursor.getLong(_cursorIndexOfActionFeedId));
        final String _tmpRuleValue;
        if (_cursor.isNull(_cursorIndexOfRuleValue)) {
          _tmpRuleValue = null;
        } else {
          _tmpRuleValue = _cursor.getString(_cursorIndexOfRuleValue);
        }
        _item.setRuleValue(_tmpRuleValue);
        final boolean _tmpRegexPattern;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRegexPattern);
        _tmpRegexPattern = _tmp_3 != 0;
        _item.setRegexPattern(_tmpRegexPattern);
        final String _tmpReplaceValue;
        if (_cursor.isNull(_cursorIndexOfReplaceValue)) {
          _tmpReplaceValue = null;
        } else {
          _tmpReplaceValue = _cursor.getString(_cursorIndexOfReplaceValue);
        }
        _item.setReplaceValue(_tmpReplaceValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateFeedAble(final long id, final boolean able) {
    db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be handed back with release, which the finally
    // block below does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFeedAble.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = able ? 1 : 0;
    // The bind order matches the SQL: able at 1, id at 2. Swapping them would write the id into
    // able and match the flag value as an id.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped, and endTransaction then
    // rolls back.
    db.beginTransaction();
    try {
      // No row with this id means zero rows change and no error is raised; the affected count is
      // not returned to the caller.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateFeedAble.release(_stmt);
    }
  }

  @Override
  public void delete(final FeedRule feedRule) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The delete runs inside the transaction begun above, so an exception leaves the table
      // unchanged.
      __deletionAdapterOfFeedRule.handle(feedRule);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends FeedRule> feedRules) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Row ids come back in the same order as the input. Under OR REPLACE a clash replaces the
      // old row rather than failing.
      List<Long> _result = __insertionAdapterOfFeedRule.insertAndReturnIdsList(feedRules);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(final FeedRule feedRule) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // Starting from 0 and adding the adapter's count gives the changed-row total that is
      // returned after commit.
      _total += __updateAdapterOfFeedRule.handle(feedRule);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends FeedRule> feedRules) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each entity is deleted by its id inside the one transaction, so the whole batch commits or
      // none of it does.
      __deletionAdapterOfFeedRule.handleMultiple(feedRules);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long insert(final FeedRule feedRule) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the row id that SQLite assigned or kept; an id of 0 on the entity yields a newly
      // assigned id through nullif.
      long _result = __insertionAdapterOfFeedRule.insertAndReturnId(feedRule);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }
}
