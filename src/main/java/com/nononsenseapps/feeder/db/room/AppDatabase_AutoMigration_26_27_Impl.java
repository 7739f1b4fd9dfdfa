/*
 * Upgrades the schema from 26 to 27 by adding two flag columns that default to 0, then creating
 * feed_item_view, which joins each feed item to its feed and to its enclosure preload row.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_26_27_Impl extends Migration {
  public AppDatabase_AutoMigration_26_27_Impl() {
    super(26, 27);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Existing preload rows get is_enclosure 0, so none of them match the view's enclosure join
    // until the flag is set to 1.
    db.execSQL("ALTER TABLE `feed_item_preload_item` ADD COLUMN `is_enclosure` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `image_pre_download` INTEGER NOT NULL DEFAULT 0");
    // Both joins are LEFT, so an item with no feed or no enclosure row still appears with those
    // columns null; an item with more than one preload row marked is_enclosure 1 appears once per
    // such row.
    db.execSQL("CREATE VIEW `feed_item_view` AS SELECT feed_items.id AS id, \n" +
            "               guid, \n" +
            "               plain_title, \n" +
            "               plain_snippet, \n" +
            "               feed_items.image_url AS image_url, \n" +
            "               feed_items.image_count AS image_count, \n" +
            "               item_tags , \n" +
            "               enclosure_link, \n" +
            "               author, \n" +
            "               pub_date, \n" +
            "               link, \n" +
            "               unread, \n" +
            "               feeds.tag AS tag, \n" +
            "               feeds.id AS feed_id, \n" +
            "               feeds.title AS feed_title, \n" +
            "               feeds.custom_title as feed_customize_title, \n" +
            "               feeds.url AS feed_url,\n" +
            "               item_feature,\n" +
            "               feeds.image_url AS feed_thumb, \n" +
            "               word_count ,\n" +
            "               feed_item_preload_item.state AS state ,\n" +
            "               read_history,\n" +
            "               feed_items.attention_level AS attention_level\n" +
            "        FROM feed_items\n" +
            "        LEFT JOIN feeds ON feed_items.feed_id = feeds.id\n" +
            "        LEFT JOIN  feed_item_preload_item ON feed_items.id = feed_item_preload_item.feed_item_id AND feed_item_preload_item.is_enclosure = 1");
  }
}
