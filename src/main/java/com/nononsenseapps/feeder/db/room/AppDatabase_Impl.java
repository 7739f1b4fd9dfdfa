/*
 * Implements the app's Room database over seven tables and one view, so that the rest of the
 * program reaches storage only through the DAO getters. Room drives the lifecycle through
 * createOpenHelper. On a fresh file, createAllTables and onCreate run. On an older file,
 * onPreMigrate, the migrations from getAutoMigrations and onValidateSchema run. Every open then
 * runs onOpen, which enables foreign keys and starts the invalidation tracker. The schema text in
 * createAllTables, the expected TableInfo and ViewInfo values in onValidateSchema, and the table
 * list in createInvalidationTracker all describe the same schema. Changing one of them without the
 * others makes validation fail or leaves change notifications stale. The DAO instances are created
 * lazily, one per database object, and they share it.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that Room instantiates for the abstract AppDatabase. Besides opening and
 * checking the schema, it wires the DAOs, the auto migrations and the type converter requirements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazily created DAO singletons, one field per DAO. Each is volatile so the unsynchronized first
  // read in its getter sees a fully constructed instance once another thread has published it.
  private volatile FeedDao _feedDao;

  private volatile FeedItemDao _feedItemDao;

  private volatile FeedItemFeatureDao _feedItemFeatureDao;

  private volatile FeedItemPreLoadItemDao _feedItemPreLoadItemDao;

  private volatile FeedItemTagDao _feedItemTagDao;

  private volatile FeedRuleDao _feedRuleDao;

  private volatile FeedSyncItemDao _feedSyncItemDao;

  // Empties every table in one transaction, then compacts the file. The data is gone when the
  // method returns, but the schema and the Room master row stay.
  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, because the deletes and the VACUUM below block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase wrapper rather than directly on _db, so the
      // invalidation tracker sees it and notifies observers of all cleared tables once it ends.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting feeds first also cascades through feed_items to feed_item_preload_item, and
      // through feed_sync_item and feed_rule. The later DELETEs still run so that rows with a null
      // feed_id, which no cascade reaches, are removed too.
      _db.execSQL("DELETE FROM `feeds`");
      _db.execSQL("DELETE FROM `feed_items`");
      _db.execSQL("DELETE FROM `feed_sync_item`");
      _db.execSQL("DELETE FROM `feed_item_feature`");
      _db.execSQL("DELETE FROM `feed_rule`");
      _db.execSQL("DELETE FROM `feed_item_tag`");
      _db.execSQL("DELETE FROM `feed_item_preload_item`");
      // Without this mark, endTransaction rolls everything back. That is what happens if any
      // DELETE above throws.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally even after a failure, so the transaction is never left open on this
      // connection.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had wrapped this method in an
      // outer transaction, compaction is skipped rather than throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which tables to watch for change notifications. Queries on the view are re-run when
  // either of its base tables changes.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no table here has FTS shadow tables that need mapping to a parent.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps the view name to the tables it reads. An observer of feed_item_view is then invalidated
    // by writes to feed_items or feeds, even though the view itself is never written.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    HashSet<String> _tempSetString = new HashSet<String>(2);
    _tempSetString.add("feed_items");
    _tempSetString.add("feeds");
    _viewTables.put("feed_item_view", _tempSetString);
    // The varargs list must name every table in the schema. A table left out would never trigger
    // query refreshes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feeds","feed_items","feed_sync_item","feed_item_feature","feed_rule","feed_item_tag","feed_item_preload_item");
  }

  // Builds the SQLite open helper whose callback creates, migrates, validates and opens the
  // database. The configuration supplies the context, file name and helper factory.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 29, the target that migrations must reach. The two
    // hash strings after the delegate are compared by RoomOpenHelper against room_master_table. A
    // mismatch means the schema changed without a version change, and the open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(29) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The feeds table. Columns declared NOT NULL DEFAULT must keep exactly these default
        // strings, because onValidateSchema checks them; for example, link_conf DEFAULT '' is
        // expected as the text "''".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `custom_title` TEXT NOT NULL, `url` TEXT NOT NULL, `tag` TEXT NOT NULL, `notify` INTEGER NOT NULL, `image_url` TEXT, `last_sync` INTEGER NOT NULL, `last_success_sync` INTEGER NOT NULL, `response_hash` INTEGER NOT NULL, `feed_set_open_type` INTEGER NOT NULL, `feed_state_net_err` INTEGER NOT NULL, `feed_last_sync_success` INTEGER NOT NULL, `feed_set_sync_able` INTEGER NOT NULL, `feed_set_sync_period` INTEGER NOT NULL, `new_item_count` INTEGER NOT NULL, `attention_level` INTEGER NOT NULL, `rule_able` INTEGER NOT NULL, `backup` INTEGER NOT NULL, `overwrite` INTEGER NOT NULL, `item_type` INTEGER NOT NULL, `full_text_sync` INTEGER NOT NULL DEFAULT 0, `pre_download` INTEGER NOT NULL DEFAULT 0, `image_pre_download` INTEGER NOT NULL DEFAULT 0, `body_format_type` INTEGER NOT NULL, `link_conf` TEXT NOT NULL DEFAULT '', `xpath_conf` TEXT NOT NULL DEFAULT '', `reformat_body` INTEGER NOT NULL DEFAULT 0, `mutable_server_feed` INTEGER NOT NULL DEFAULT 0)");
        // The unique index on url means two feeds cannot share the same URL. An insert with a
        // duplicate URL fails unless the DAO statement chooses a conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feeds_url` ON `feeds` (`url`)");
        // Because id is already unique, this three-column unique index never rejects a row on its
        // own. It exists as a covering index over id, url and title.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feeds_id_url_title` ON `feeds` (`id`, `url`, `title`)");
        // Deleting a feed cascades to its items. Deleting a feature row sets the item's
        // item_feature to NULL instead of removing the item. Both actions fire only when foreign
        // keys are enabled, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `plain_title` TEXT NOT NULL, `plain_snippet` TEXT NOT NULL, `image_url` TEXT, `enclosure_link` TEXT, `author` TEXT, `pub_date` TEXT, `link` TEXT, `unread` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `feed_id` INTEGER, `image_count` INTEGER NOT NULL, `create_date` INTEGER NOT NULL, `item_tags` TEXT NOT NULL, `read_history` TEXT, `item_feature` INTEGER, `rule_checked` INTEGER NOT NULL, `attention_level` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `full_text_sync` INTEGER NOT NULL DEFAULT 0, `body_format_type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_feature`) REFERENCES `feed_item_feature`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // An item is unique per guid within a feed. SQLite treats NULLs as distinct in unique
        // indexes, so two items with the same guid and a null feed_id do not conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_items_guid_feed_id` ON `feed_items` (`guid`, `feed_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_feed_id` ON `feed_items` (`feed_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_item_feature` ON `feed_items` (`item_feature`)");
        // One row per sync attempt of a feed. It is removed with its feed through the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_sync_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sync_success` INTEGER NOT NULL, `feed_id` INTEGER, `create_date` INTEGER NOT NULL, `sync_time_interval` INTEGER NOT NULL, `new_item_count` INTEGER NOT NULL, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_sync_item_feed_id` ON `feed_sync_item` (`feed_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_feature` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `create_date` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_rule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `feed_id` INTEGER, `ad_check` INTEGER NOT NULL, `able` INTEGER NOT NULL, `style` INTEGER NOT NULL, `rule_action` INTEGER NOT NULL, `rule_action_feed_id` INTEGER NOT NULL, `rule_value` TEXT NOT NULL, `regex_pattern` INTEGER NOT NULL, `replace_value` TEXT NOT NULL, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_rule_feed_id` ON `feed_rule` (`feed_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `parent_tag` TEXT NOT NULL, `attention_level` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `click_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_item_tag_name` ON `feed_item_tag` (`name`)");
        // Preload rows hang off feed items, so deleting a feed removes them two levels down: feeds
        // to feed_items to feed_item_preload_item. feed_item_id defaults to 0, but that value
        // refers to no row and fails the foreign key check once enforcement is on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_preload_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feed_item_id` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL, `preload_url` TEXT NOT NULL, `local_uri` TEXT NOT NULL, `is_enclosure` INTEGER NOT NULL DEFAULT 0, `type` TEXT NOT NULL, `create_date` INTEGER NOT NULL, `size` INTEGER NOT NULL, FOREIGN KEY(`feed_item_id`) REFERENCES `feed_items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_item_preload_item_feed_item_id` ON `feed_item_preload_item` (`feed_item_id`)");
        // The LEFT JOIN keeps items whose feed_id is NULL or points to no feed, with every feeds
        // column null. The exact SQL text, whitespace included, must match the string in
        // onValidateSchema, because ViewInfo compares the stored definition literally.
        _db.execSQL("CREATE VIEW `feed_item_view` AS SELECT feed_items.id AS id, \n               guid, \n               plain_title, \n               plain_snippet, \n               feed_items.image_url AS image_url, \n               feed_items.image_count AS image_count, \n               item_tags , \n               enclosure_link, \n               author, \n               pub_date, \n               link, \n               unread, \n               feeds.tag AS tag, \n               feeds.id AS feed_id, \n               feeds.title AS feed_title, \n               feeds.custom_title as feed_customize_title, \n               feeds.url AS feed_url,\n               feeds.image_pre_download AS image_pre_download,\n               item_feature,\n               feeds.image_url AS feed_thumb, \n               word_count,\n               read_history,\n               feed_items.attention_level AS attention_level,\n               create_date\n        FROM feed_items\n        LEFT JOIN feeds ON feed_items.feed_id = feeds.id");
        // Room's own bookkeeping table. It holds a single row with id 42.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare with the hash passed to
        // RoomOpenHelper. INSERT OR REPLACE keeps exactly one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c7a9c1ea36776e4ec25969ea774cde64')");
      }

      // Used when Room falls back to destructive migration. It drops every table and the view,
      // then notifies the registered callbacks. createAllTables then rebuilds the schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `feeds`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_items`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_sync_item`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_item_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_rule`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_item_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_item_preload_item`");
        _db.execSQL("DROP VIEW IF EXISTS `feed_item_view`");
        // The callback list can be null when the builder registered none, so it is checked before
        // looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, when the file is first created. It only forwards to user callbacks, because the
      // tables already exist by then.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Publishes the opened connection to RoomDatabase, so later queries and transactions use
        // it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Installs the tracker's temporary triggers on this connection. This has to happen before
        // callbacks or queries write, or those writes would not be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS synchronization triggers Room created, so that migration statements run
      // without them. They are recreated after migration if the schema needs them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 29 is the feeds column count. It is only a sizing hint, and the map
        // still grows if columns are added.
        final HashMap<String, TableInfo.Column> _columnsFeeds = new HashMap<String, TableInfo.Column>(29);
        // The arguments are name, SQL type, not-null, position in the primary key and default
        // value. Position 1 marks the first and only primary key column; 0 means the column is not
        // part of the key.
        _columnsFeeds.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("custom_title", new TableInfo.Column("custom_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("notify", new TableInfo.Column("notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("last_sync", new TableInfo.Column("last_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("last_success_sync", new TableInfo.Column("last_success_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("response_hash", new TableInfo.Column("response_hash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("feed_set_open_type", new TableInfo.Column("feed_set_open_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("feed_state_net_err", new TableInfo.Column("feed_state_net_err", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("feed_last_sync_success", new TableInfo.Column("feed_last_sync_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("feed_set_sync_able", new TableInfo.Column("feed_set_sync_able", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("feed_set_sync_period", new TableInfo.Column("feed_set_sync_period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("new_item_count", new TableInfo.Column("new_item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("attention_level", new TableInfo.Column("attention_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("rule_able", new TableInfo.Column("rule_able", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("backup", new TableInfo.Column("backup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("overwrite", new TableInfo.Column("overwrite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("item_type", new TableInfo.Column("item_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A non-null default string must be the literal SQL text from the CREATE TABLE statement.
        // Here "0" matches DEFAULT 0. A null default means the column declares none.
        _columnsFeeds.put("full_text_sync", new TableInfo.Column("full_text_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("pre_download", new TableInfo.Column("pre_download", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("image_pre_download", new TableInfo.Column("image_pre_download", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("body_format_type", new TableInfo.Column("body_format_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("link_conf", new TableInfo.Column("link_conf", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("xpath_conf", new TableInfo.Column("xpath_conf", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("reformat_body", new TableInfo.Column("reformat_body", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("mutable_server_feed", new TableInfo.Column("mutable_server_feed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // An empty set is still compared. Adding a foreign key to feeds in the SQL without listing
        // it here fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeeds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeeds = new HashSet<TableInfo.Index>(2);
        // The arguments are index name, unique flag, column list and sort orders, one order per
        // column. The two lists must have the same length.
        _indicesFeeds.add(new TableInfo.Index("index_feeds_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
        _indicesFeeds.add(new TableInfo.Index("index_feeds_id_url_title", true, Arrays.asList("id", "url", "title"), Arrays.asList("ASC", "ASC", "ASC")));
        // TableInfo equality compares the name, columns, foreign keys and indices. For columns, it
        // compares type affinity, not-null, primary key position and default.
        final TableInfo _infoFeeds = new TableInfo("feeds", _columnsFeeds, _foreignKeysFeeds, _indicesFeeds);
        final TableInfo _existingFeeds = TableInfo.read(_db, "feeds");
        // On mismatch, the message names the table and its entity, followed by the expected and
        // found definitions, so the differing column can be read off directly.
        if (! _infoFeeds.equals(_existingFeeds)) {
          return new RoomOpenHelper.ValidationResult(false, "feeds(com.nononsenseapps.feeder.db.entity.Feed).\n"
                  + " Expected:\n" + _infoFeeds + "\n"
                  + " Found:\n" + _existingFeeds);
        }
        // 24 columns. The capacity mirrors the CREATE TABLE statement for feed_items.
        final HashMap<String, TableInfo.Column> _columnsFeedItems = new HashMap<String, TableInfo.Column>(24);
        _columnsFeedItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("plain_title", new TableInfo.Column("plain_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("plain_snippet", new TableInfo.Column("plain_snippet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("enclosure_link", new TableInfo.Column("enclosure_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("pub_date", new TableInfo.Column("pub_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("notified", new TableInfo.Column("notified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("feed_id", new TableInfo.Column("feed_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("image_count", new TableInfo.Column("image_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("item_tags", new TableInfo.Column("item_tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("read_history", new TableInfo.Column("read_history", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("item_feature", new TableInfo.Column("item_feature", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("rule_checked", new TableInfo.Column("rule_checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("attention_level", new TableInfo.Column("attention_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("word_count", new TableInfo.Column("word_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("full_text_sync", new TableInfo.Column("full_text_sync", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItems.put("body_format_type", new TableInfo.Column("body_format_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The two foreign keys must match both REFERENCES clauses in the SQL, including their ON
        // DELETE and ON UPDATE actions.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedItems = new HashSet<TableInfo.ForeignKey>(2);
        // The arguments are referenced table, on-delete action, on-update action, local columns
        // and referenced columns. This one is the cascade from feeds.
        _foreignKeysFeedItems.add(new TableInfo.ForeignKey("feeds", "CASCADE", "NO ACTION", Arrays.asList("feed_id"), Arrays.asList("id")));
        // Deleting a feature nulls item_feature in the referencing items instead of deleting them,
        // which is why the column is nullable.
        _foreignKeysFeedItems.add(new TableInfo.ForeignKey("feed_item_feature", "SET NULL", "NO ACTION", Arrays.asList("item_feature"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeedItems = new HashSet<TableInfo.Index>(3);
        // Only this index is unique. The two that follow are plain lookup indexes on the foreign
        // key columns.
        _indicesFeedItems.add(new TableInfo.Index("index_feed_items_guid_feed_id", true, Arrays.asList("guid", "feed_id"), Arrays.asList("ASC", "ASC")));
        _indicesFeedItems.add(new TableInfo.Index("index_feed_items_feed_id", false, Arrays.asList("feed_id"), Arrays.asList("ASC")));
        _indicesFeedItems.add(new TableInfo.Index("index_feed_items_item_feature", false, Arrays.asList("item_feature"), Arrays.asList("ASC")));
        final TableInfo _infoFeedItems = new TableInfo("feed_items", _columnsFeedItems, _foreignKeysFeedItems, _indicesFeedItems);
        final TableInfo _existingFeedItems = TableInfo.read(_db, "feed_items");
        if (! _infoFeedItems.equals(_existingFeedItems)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_items(com.nononsenseapps.feeder.db.entity.FeedItem).\n"
                  + " Expected:\n" + _infoFeedItems + "\n"
                  + " Found:\n" + _existingFeedItems);
        }
        // The sync history table, validated the same way, with its single cascade to feeds.
        final HashMap<String, TableInfo.Column> _columnsFeedSyncItem = new HashMap<String, TableInfo.Column>(6);
        _columnsFeedSyncItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedSyncItem.put("sync_success", new TableInfo.Column("sync_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedSyncItem.put("feed_id", new TableInfo.Column("feed_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedSyncItem.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedSyncItem.put("sync_time_interval", new TableInfo.Column("sync_time_interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedSyncItem.put("new_item_count", new TableInfo.Column("new_item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedSyncItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFeedSyncItem.add(new TableInfo.ForeignKey("feeds", "CASCADE", "NO ACTION", Arrays.asList("feed_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeedSyncItem = new HashSet<TableInfo.Index>(1);
        _indicesFeedSyncItem.add(new TableInfo.Index("index_feed_sync_item_feed_id", false, Arrays.asList("feed_id"), Arrays.asList("ASC")));
        final TableInfo _infoFeedSyncItem = new TableInfo("feed_sync_item", _columnsFeedSyncItem, _foreignKeysFeedSyncItem, _indicesFeedSyncItem);
        final TableInfo _existingFeedSyncItem = TableInfo.read(_db, "feed_sync_item");
        if (! _infoFeedSyncItem.equals(_existingFeedSyncItem)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_sync_item(com.nononsenseapps.feeder.db.entity.FeedSyncItem).\n"
                  + " Expected:\n" + _infoFeedSyncItem + "\n"
                  + " Found:\n" + _existingFeedSyncItem);
        }
        // The feature table has no foreign keys or indices, so both expected sets stay empty.
        final HashMap<String, TableInfo.Column> _columnsFeedItemFeature = new HashMap<String, TableInfo.Column>(3);
        _columnsFeedItemFeature.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemFeature.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemFeature.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedItemFeature = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set means any index added to feed_item_feature outside the entity
        // definition also fails validation.
        final HashSet<TableInfo.Index> _indicesFeedItemFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedItemFeature = new TableInfo("feed_item_feature", _columnsFeedItemFeature, _foreignKeysFeedItemFeature, _indicesFeedItemFeature);
        final TableInfo _existingFeedItemFeature = TableInfo.read(_db, "feed_item_feature");
        if (! _infoFeedItemFeature.equals(_existingFeedItemFeature)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_item_feature(com.nononsenseapps.feeder.db.entity.FeedItemFeature).\n"
                  + " Expected:\n" + _infoFeedItemFeature + "\n"
                  + " Found:\n" + _existingFeedItemFeature);
        }
        // Rules are tied to a feed through a nullable feed_id, which cascades on feed deletion.
        // rule_action_feed_id is a plain NOT NULL integer with no constraint.
        final HashMap<String, TableInfo.Column> _columnsFeedRule = new HashMap<String, TableInfo.Column>(11);
        _columnsFeedRule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("feed_id", new TableInfo.Column("feed_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("ad_check", new TableInfo.Column("ad_check", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("able", new TableInfo.Column("able", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("style", new TableInfo.Column("style", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("rule_action", new TableInfo.Column("rule_action", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("rule_action_feed_id", new TableInfo.Column("rule_action_feed_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("rule_value", new TableInfo.Column("rule_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("regex_pattern", new TableInfo.Column("regex_pattern", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedRule.put("replace_value", new TableInfo.Column("replace_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedRule = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFeedRule.add(new TableInfo.ForeignKey("feeds", "CASCADE", "NO ACTION", Arrays.asList("feed_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeedRule = new HashSet<TableInfo.Index>(1);
        _indicesFeedRule.add(new TableInfo.Index("index_feed_rule_feed_id", false, Arrays.asList("feed_id"), Arrays.asList("ASC")));
        final TableInfo _infoFeedRule = new TableInfo("feed_rule", _columnsFeedRule, _foreignKeysFeedRule, _indicesFeedRule);
        final TableInfo _existingFeedRule = TableInfo.read(_db, "feed_rule");
        if (! _infoFeedRule.equals(_existingFeedRule)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_rule(com.nononsenseapps.feeder.db.entity.FeedRule).\n"
                  + " Expected:\n" + _infoFeedRule + "\n"
                  + " Found:\n" + _existingFeedRule);
        }
        // Tag names are unique across the table through index_feed_item_tag_name, checked below.
        final HashMap<String, TableInfo.Column> _columnsFeedItemTag = new HashMap<String, TableInfo.Column>(6);
        _columnsFeedItemTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemTag.put("parent_tag", new TableInfo.Column("parent_tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemTag.put("attention_level", new TableInfo.Column("attention_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemTag.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemTag.put("click_count", new TableInfo.Column("click_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedItemTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedItemTag = new HashSet<TableInfo.Index>(1);
        // Unique on name, so inserting a second tag with the same name conflicts.
        _indicesFeedItemTag.add(new TableInfo.Index("index_feed_item_tag_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoFeedItemTag = new TableInfo("feed_item_tag", _columnsFeedItemTag, _foreignKeysFeedItemTag, _indicesFeedItemTag);
        final TableInfo _existingFeedItemTag = TableInfo.read(_db, "feed_item_tag");
        if (! _infoFeedItemTag.equals(_existingFeedItemTag)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_item_tag(com.nononsenseapps.feeder.db.entity.FeedItemTag).\n"
                  + " Expected:\n" + _infoFeedItemTag + "\n"
                  + " Found:\n" + _existingFeedItemTag);
        }
        // The preload table, whose rows depend on feed_items rather than on feeds directly.
        final HashMap<String, TableInfo.Column> _columnsFeedItemPreLoadItem = new HashMap<String, TableInfo.Column>(9);
        _columnsFeedItemPreLoadItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike the other foreign key columns here, feed_item_id is NOT NULL with default "0",
        // matching its CREATE TABLE clause.
        _columnsFeedItemPreLoadItem.put("feed_item_id", new TableInfo.Column("feed_item_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("preload_url", new TableInfo.Column("preload_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("local_uri", new TableInfo.Column("local_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("is_enclosure", new TableInfo.Column("is_enclosure", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedItemPreLoadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedItemPreLoadItem = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade from feed_items is what removes preload rows when their item, or the item's
        // feed, is deleted.
        _foreignKeysFeedItemPreLoadItem.add(new TableInfo.ForeignKey("feed_items", "CASCADE", "NO ACTION", Arrays.asList("feed_item_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeedItemPreLoadItem = new HashSet<TableInfo.Index>(1);
        _indicesFeedItemPreLoadItem.add(new TableInfo.Index("index_feed_item_preload_item_feed_item_id", false, Arrays.asList("feed_item_id"), Arrays.asList("ASC")));
        final TableInfo _infoFeedItemPreLoadItem = new TableInfo("feed_item_preload_item", _columnsFeedItemPreLoadItem, _foreignKeysFeedItemPreLoadItem, _indicesFeedItemPreLoadItem);
        final TableInfo _existingFeedItemPreLoadItem = TableInfo.read(_db, "feed_item_preload_item");
        if (! _infoFeedItemPreLoadItem.equals(_existingFeedItemPreLoadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_item_preload_item(com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem).\n"
                  + " Expected:\n" + _infoFeedItemPreLoadItem + "\n"
                  + " Found:\n" + _existingFeedItemPreLoadItem);
        }
        // The expected view definition is this exact SQL string, so any edit to the view's SQL has
        // to be copied to both places character for character.
        final ViewInfo _infoFeedItemView = new ViewInfo("feed_item_view", "CREATE VIEW `feed_item_view` AS SELECT feed_items.id AS id, \n               guid, \n               plain_title, \n               plain_snippet, \n               feed_items.image_url AS image_url, \n               feed_items.image_count AS image_count, \n               item_tags , \n               enclosure_link, \n               author, \n               pub_date, \n               link, \n               unread, \n               feeds.tag AS tag, \n               feeds.id AS feed_id, \n               feeds.title AS feed_title, \n               feeds.custom_title as feed_customize_title, \n               feeds.url AS feed_url,\n               feeds.image_pre_download AS image_pre_download,\n               item_feature,\n               feeds.image_url AS feed_thumb, \n               word_count,\n               read_history,\n               feed_items.attention_level AS attention_level,\n               create_date\n        FROM feed_items\n        LEFT JOIN feeds ON feed_items.feed_id = feeds.id");
        // Reads the stored CREATE VIEW text from sqlite_master. A missing view reads back with
        // null SQL and fails the comparison.
        final ViewInfo _existingFeedItemView = ViewInfo.read(_db, "feed_item_view");
        if (! _infoFeedItemView.equals(_existingFeedItemView)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_item_view(com.nononsenseapps.feeder.db.view.PreviewItem).\n"
                  + " Expected:\n" + _infoFeedItemView + "\n"
                  + " Found:\n" + _existingFeedItemView);
        }
        // Reached only when all seven tables and the view matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c7a9c1ea36776e4ec25969ea774cde64", "ae4da4ff604dbfeab2d0023c1031eade");
    // The file name comes from the Room builder. A null name gives an in-memory database with the
    // same callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so a custom SQLite implementation can be plugged
    // in without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the schema steps Room may apply automatically. Room chains them by start and end
  // version; for example, a file at version 26 runs 26→27, 27→28 and 28→29 to reach the delegate's
  // version 29.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // The five steps cover 24 through 29 consecutively. None of them is built from an entry in the
    // specs map.
    return Arrays.asList(new AppDatabase_AutoMigration_24_25_Impl(),
        new AppDatabase_AutoMigration_25_26_Impl(),
        new AppDatabase_AutoMigration_26_27_Impl(),
        new AppDatabase_AutoMigration_27_28_Impl(),
        new AppDatabase_AutoMigration_28_29_Impl());
  }

  // Returns an empty set, meaning no auto migration here needs a spec object supplied from the
  // builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation uses, so Room can check at
  // build time that each one was provided.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the DAO implementation for its own list. Adding a DAO means adding a line
    // here as well as a getter below.
    _typeConvertersMap.put(FeedDao.class, FeedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemDao.class, FeedItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedSyncItemDao.class, FeedSyncItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemFeatureDao.class, FeedItemFeatureDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedRuleDao.class, FeedRuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemTagDao.class, FeedItemTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemPreLoadItemDao.class, FeedItemPreLoadItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single FeedDao for this database, creating it on first use with double-checked
  // locking.
  @Override
  public FeedDao feedDao() {
    // The fast path reads the volatile field without locking once the instance exists.
    if (_feedDao != null) {
      return _feedDao;
    } else {
      // Locking on this object serializes first-time creation. Two threads racing past the null
      // check still get the same instance.
      synchronized(this) {
        // Rechecked under the lock, because another thread may have created the DAO between the
        // first check and acquiring the lock.
        if(_feedDao == null) {
          _feedDao = new FeedDao_Impl(this);
        }
        return _feedDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the feed item DAO.
  @Override
  public FeedItemDao feedItemDao() {
    if (_feedItemDao != null) {
      return _feedItemDao;
    } else {
      synchronized(this) {
        if(_feedItemDao == null) {
          _feedItemDao = new FeedItemDao_Impl(this);
        }
        return _feedItemDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the feature DAO.
  @Override
  public FeedItemFeatureDao feedItemFeatureDao() {
    if (_feedItemFeatureDao != null) {
      return _feedItemFeatureDao;
    } else {
      synchronized(this) {
        if(_feedItemFeatureDao == null) {
          _feedItemFeatureDao = new FeedItemFeatureDao_Impl(this);
        }
        return _feedItemFeatureDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the preload item DAO.
  @Override
  public FeedItemPreLoadItemDao feedItemPreLoadItemDao() {
    if (_feedItemPreLoadItemDao != null) {
      return _feedItemPreLoadItemDao;
    } else {
      synchronized(this) {
        if(_feedItemPreLoadItemDao == null) {
          _feedItemPreLoadItemDao = new FeedItemPreLoadItemDao_Impl(this);
        }
        return _feedItemPreLoadItemDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the tag DAO.
  @Override
  public FeedItemTagDao feedItemTagDao() {
    if (_feedItemTagDao != null) {
      return _feedItemTagDao;
    } else {
      synchronized(this) {
        if(_feedItemTagDao == null) {
          _feedItemTagDao = new FeedItemTagDao_Impl(this);
        }
        return _feedItemTagDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the rule DAO.
  @Override
  public FeedRuleDao feedRuleDao() {
    if (_feedRuleDao != null) {
      return _feedRuleDao;
    } else {
      synchronized(this) {
        if(_feedRuleDao == null) {
          _feedRuleDao = new FeedRuleDao_Impl(this);
        }
        return _feedRuleDao;
      }
    }
  }

  // Same lazy, double-checked creation as feedDao, for the sync item DAO. Like the others, it
  // holds this database and runs its queries through it.
  @Override
  public FeedSyncItemDao feedSyncItemDao() {
    if (_feedSyncItemDao != null) {
      return _feedSyncItemDao;
    } else {
      synchronized(this) {
        if(_feedSyncItemDao == null) {
          _feedSyncItemDao = new FeedSyncItemDao_Impl(this);
        }
        return _feedSyncItemDao;
      }
    }
  }
}
