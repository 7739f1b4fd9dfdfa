/*
 * Schema 18 to 19 adds rule_able to feeds and rule_checked to feed_items, both non-null and
 * defaulting to 0. It then creates the feed_rule table and indexes its feed_id. Rules reference
 * feeds with ON DELETE CASCADE, so deleting a feed removes its rules when foreign keys are
 * enforced.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_18_19 : Migration(18, 19) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 订阅源 添加字段
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN rule_able INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 文章 添加字段
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN rule_checked INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 新建 规则表
        database.execSQL("CREATE TABLE IF NOT EXISTS `feed_rule` (\n" +
                "     `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "     title TEXT NOT NULL DEFAULT \"\",\n" +
                "     feed_id INTEGER,\n" +
                "     ad_check INTEGER NOT NULL DEFAULT 0,\n" +
                "     style INTEGER NOT NULL DEFAULT 0,\n" +
                "     rule_value TEXT NOT NULL DEFAULT \"\",\n" +
                "     FOREIGN KEY (\"feed_id\") REFERENCES \"feeds\" " +
                "(\"id\") ON DELETE CASCADE ON UPDATE NO ACTION\n" +
                "     )")
        // Indexing feed_id keeps per-feed rule lookups, and the cascade on feed deletion, from
        // scanning the whole rule table.
        database.execSQL(
            "CREATE INDEX \"index_feed_rule_feed_id\" ON " +
                    "\"feed_rule\" ( \"feed_id\" ASC )"
        )
    }
}
