/*
 * Schema 14 to 15 creates feed_item_feature, then rebuilds feed_items so that it gains an
 * item_feature column with a foreign key to that table. The steps must run in this order: create
 * the feature table, add the column, drop both indexes, rename the old table, create the new
 * table, copy the rows, and recreate the indexes. Both foreign keys on the new table cascade, so
 * removing a feed or a feature row deletes the matching items when foreign keys are enforced.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_14_15 : Migration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 新建 文章 精选 表
        database.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_feature` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "create_date INTEGER NOT NULL DEFAULT 0," +
                "title TEXT NOT NULL DEFAULT \"\"" +
                ")")
        // This column lands on the table that is renamed next. The copy below does not select
        // item_feature, so every row in the rebuilt feed_items starts with NULL there.
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN item_feature INTEGER"
        )
        // 重建 文章 表 --! 删除原表所有索引
        database.execSQL("DROP INDEX \"index_feed_items_feed_id\"")
        // The indexes are dropped before the rename because SQLite keeps indexes attached to a
        // renamed table, and index names are unique per database. Without the drop, recreating the
        // same names on the new table at the end would fail.
        database.execSQL("DROP INDEX \"index_feed_items_guid_feed_id\"")
        // 重命名 文章 的 表
        database.execSQL("ALTER TABLE \"feed_items\" RENAME TO \"_feed_items_old_20200513\"")
        // The new table spells out every column and constraint. Rows are then copied with their
        // original ids, so ids held elsewhere, such as in feed_sync_item, keep pointing at the
        // same items.
        database.execSQL(
            """
   CREATE TABLE "feed_items" (
       "id" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
       "guid" TEXT NOT NULL,
       "title" TEXT NOT NULL,
       "description" TEXT NOT NULL,
       "plain_title" TEXT NOT NULL,
       "plain_snippet" TEXT NOT NULL,
       "image_url" TEXT,
       "enclosure_link" TEXT,
       "author" TEXT,
       "pub_date" TEXT,
       "link" TEXT,
       "unread" INTEGER NOT NULL,
       "notified" INTEGER NOT NULL,
       "feed_id" INTEGER,
       "image_count" INTEGER NOT NULL,
       "create_date" INTEGER NOT NULL,
       "item_tags" TEXT NOT NULL,
       "read_history" TEXT,
       "item_feature" INTEGER,
       FOREIGN KEY ("feed_id") REFERENCES "feeds" ("id") ON DELETE CASCADE ON UPDATE NO ACTION,
       FOREIGN KEY ("item_feature") REFERENCES "feed_item_feature" ("id") ON DELETE CASCADE ON UPDATE NO ACTION
)
""".trimIndent()
        )
        // 拷贝数据
        database.execSQL(
            "INSERT INTO \"feed_items\" (\"id\", \"guid\", \"title\", " +
                    "\"description\", \"plain_title\", \"plain_snippet\", \"image_url\", " +
                    "\"enclosure_link\", \"author\", \"pub_date\", \"link\", \"unread\", " +
                    "\"notified\", \"feed_id\", \"image_count\", \"create_date\", \"item_tags\", " +
                    "\"read_history\") SELECT \"id\", \"guid\", \"title\", \"description\", " +
                    "\"plain_title\", \"plain_snippet\", \"image_url\", \"enclosure_link\", " +
                    "\"author\", \"pub_date\", \"link\", \"unread\", \"notified\", \"feed_id\", " +
                    "\"image_count\", \"create_date\", \"item_tags\", \"read_history\" " +
                    "FROM \"_feed_items_old_20200513\""
        )
        // 重建索引
        database.execSQL(
            "CREATE INDEX \"index_feed_items_feed_id\" ON " +
                    "\"feed_items\" ( \"feed_id\" ASC )"
        )
        // The unique index is built after the copy, so it is checked against the copied rows. From
        // here on, a guid cannot repeat within one non-null feed_id.
        database.execSQL(
            "CREATE UNIQUE INDEX \"index_feed_items_guid_feed_id\" ON " +
                    "\"feed_items\" (\"guid\" ASC,\"feed_id\" ASC)"
        )
    }
}
