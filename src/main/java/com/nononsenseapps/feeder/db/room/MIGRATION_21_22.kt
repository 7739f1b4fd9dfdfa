/*
 * Schema 21 to 22 creates the feed_item_tag table, with click_count and hot starting at 0 and
 * attention_level at 2. It also adds a unique index on name, so a plain insert of a second tag
 * with an existing name fails.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_21_22 : Migration(21, 22) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 建立 标签表
        database.execSQL("CREATE TABLE IF NOT EXISTS `feed_item_tag` (\n" +
                "     `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "     name TEXT NOT NULL DEFAULT \"\",\n" +
                "     parent_tag TEXT NOT NULL DEFAULT " + "_,\n" +
                "     click_count INTEGER NOT NULL DEFAULT 0,\n" +
                "     hot INTEGER NOT NULL DEFAULT 0,\n" +
                "     attention_level INTEGER NOT NULL DEFAULT  " +
                "2\n" +
                "     )")
        // name 唯一
        database.execSQL(
            "CREATE UNIQUE INDEX \"index_feed_item_tag_name\" ON " +
                    "\"feed_item_tag\" ( \"name\" ASC )"
        )
    }
}
