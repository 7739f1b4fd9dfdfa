/*
 * Upgrades a Room database from schema 24 to 25: it adds four defaulted columns to feeds, creates
 * the feed_item_preload_item table and its index, and rebuilds feed_items by copying it into a new
 * table, swapping the names and recreating its indexes. The steps run in order on the one handle,
 * and the final foreign key check throws if any copied row points at a missing parent.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_24_25_Impl extends Migration {
  public AppDatabase_AutoMigration_24_25_Impl() {
    // Room picks this step only when the stored version is 24 and a newer one is wanted.
    super(24, 25);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Each added NOT NULL column carries a default, so existing feeds rows get '' or 0; SQLite
    // refuses to add a NOT NULL column without one.
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `xpath_conf` TEXT NOT NULL DEFAULT ''");
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `full_text_sync` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `pre_download` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `link_conf` TEXT NOT NULL DEFAULT ''");
    db.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_preload_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feed_item_id` INTEGER NOT NULL DEFAULT 0, `state` INTEGER NOT NULL, `preload_url` TEXT NOT NULL, `local_uri` TEXT NOT NULL, `type` TEXT NOT NULL, `create_date` INTEGER NOT NULL, `size` INTEGER NOT NULL, FOREIGN KEY(`feed_item_id`) REFERENCES `feed_items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_item_preload_item_feed_item_id` ON `feed_item_preload_item` (`feed_item_id`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_feed_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `plain_title` TEXT NOT NULL, `plain_snippet` TEXT NOT NULL, `image_url` TEXT, `enclosure_link` TEXT, `author` TEXT, `pub_date` TEXT, `link` TEXT, `unread` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `feed_id` INTEGER, `image_count` INTEGER NOT NULL, `create_date` INTEGER NOT NULL, `item_tags` TEXT NOT NULL, `read_history` TEXT, `item_feature` INTEGER, `rule_checked` INTEGER NOT NULL, `attention_level` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `full_text_sync` INTEGER NOT NULL DEFAULT 0, `body_format_type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_feature`) REFERENCES `feed_item_feature`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // Every old column is copied except full_text_sync, so each copied row takes its default 0;
    // ids are kept, so rows in feed_item_preload_item still point at the right items.
    db.execSQL("INSERT INTO `_new_feed_items` (`attention_level`,`body_format_type`,`unread`,`item_tags`,`image_url`,`author`,`notified`,`item_feature`,`link`,`description`,`plain_snippet`,`title`,`enclosure_link`,`feed_id`,`rule_checked`,`pub_date`,`plain_title`,`word_count`,`guid`,`image_count`,`id`,`create_date`,`read_history`) SELECT `attention_level`,`body_format_type`,`unread`,`item_tags`,`image_url`,`author`,`notified`,`item_feature`,`link`,`description`,`plain_snippet`,`title`,`enclosure_link`,`feed_id`,`rule_checked`,`pub_date`,`plain_title`,`word_count`,`guid`,`image_count`,`id`,`create_date`,`read_history` FROM `feed_items`");
    // The old table must be gone before the new one can take its name.
    db.execSQL("DROP TABLE `feed_items`");
    db.execSQL("ALTER TABLE `_new_feed_items` RENAME TO `feed_items`");
    // Indexes vanish with the dropped table and are rebuilt here; the unique index fails to build
    // if two copied rows share a guid and feed_id.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_items_guid_feed_id` ON `feed_items` (`guid`, `feed_id`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_feed_id` ON `feed_items` (`feed_id`)");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_item_feature` ON `feed_items` (`item_feature`)");
    DBUtil.foreignKeyCheck(db, "feed_items");
  }
}
