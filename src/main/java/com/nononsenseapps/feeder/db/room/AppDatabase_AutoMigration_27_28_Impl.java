/*
 * Upgrades the schema from 27 to 28. It drops feed_item_view, rebuilds feed_items through a copy
 * so the item_feature foreign key becomes ON DELETE SET NULL, checks foreign keys, and then
 * creates the view again without the preload join. The view is dropped first and created last
 * because it reads feed_items, which is dropped and renamed in between.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_27_28_Impl extends Migration {
  public AppDatabase_AutoMigration_27_28_Impl() {
    super(27, 28);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("DROP VIEW feed_item_view");
    // The layout matches the version 25 table except the item_feature key: deleting a
    // feed_item_feature row now clears item_feature on its items instead of deleting them, while
    // deleting a feed still deletes its items.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_feed_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `plain_title` TEXT NOT NULL, `plain_snippet` TEXT NOT NULL, `image_url` TEXT, `enclosure_link` TEXT, `author` TEXT, `pub_date` TEXT, `link` TEXT, `unread` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `feed_id` INTEGER, `image_count` INTEGER NOT NULL, `create_date` INTEGER NOT NULL, `item_tags` TEXT NOT NULL, `read_history` TEXT, `item_feature` INTEGER, `rule_checked` INTEGER NOT NULL, `attention_level` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `full_text_sync` INTEGER NOT NULL DEFAULT 0, `body_format_type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_feature`) REFERENCES `feed_item_feature`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
    // Unlike the 24 to 25 copy, full_text_sync is carried over, so every column of every row keeps
    // its value, ids included.
    db.execSQL("INSERT INTO `_new_feed_items` (`attention_level`,`body_format_type`,`unread`,`item_tags`,`image_url`,`author`,`notified`,`item_feature`,`link`,`description`,`plain_snippet`,`full_text_sync`,`title`,`enclosure_link`,`feed_id`,`rule_checked`,`pub_date`,`plain_title`,`word_count`,`guid`,`image_count`,`id`,`create_date`,`read_history`) SELECT `attention_level`,`body_format_type`,`unread`,`item_tags`,`image_url`,`author`,`notified`,`item_feature`,`link`,`description`,`plain_snippet`,`full_text_sync`,`title`,`enclosure_link`,`feed_id`,`rule_checked`,`pub_date`,`plain_title`,`word_count`,`guid`,`image_count`,`id`,`create_date`,`read_history` FROM `feed_items`");
    db.execSQL("DROP TABLE `feed_items`");
    db.execSQL("ALTER TABLE `_new_feed_items` RENAME TO `feed_items`");
    // These indexes went away with the old table and must be made again; the unique one keeps guid
    // and feed_id pairs distinct.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_items_guid_feed_id` ON `feed_items` (`guid`, `feed_id`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_feed_id` ON `feed_items` (`feed_id`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_item_feature` ON `feed_items` (`item_feature`)");
    // Checked before the view is made, so a dangling feed_id or item_feature throws and the
    // migration stops there.
    DBUtil.foreignKeyCheck(db, "feed_items");
    // This view no longer joins feed_item_preload_item and drops its state column, so items are no
    // longer repeated for several preload rows; it adds the feed's image_pre_download flag.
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
            "               feeds.image_pre_download AS image_pre_download,\n" +
            "               item_feature,\n" +
            "               feeds.image_url AS feed_thumb, \n" +
            "               word_count,\n" +
            "               read_history,\n" +
            "               feed_items.attention_level AS attention_level\n" +
            "        FROM feed_items\n" +
            "        LEFT JOIN feeds ON feed_items.feed_id = feeds.id");
  }
}
