/*
 * Schema 17 to 18 adds plain indexes on feed_items.item_feature and feed_sync_item.feed_id. These
 * are the columns those tables use as foreign keys, so lookups and cascading deletes through them
 * avoid full table scans.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_17_18 : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 文章 表 建立索引
        database.execSQL(
            "CREATE INDEX \"index_feed_items_feature_id\" ON " +
                    "\"feed_items\" ( \"item_feature\" ASC )"
        )
        // 更新表建立索引
        database.execSQL(
            "CREATE INDEX \"index_feed_sync_item_feed_id\" ON " +
                    "\"feed_sync_item\" ( \"feed_id\" ASC )"
        )
    }
}
