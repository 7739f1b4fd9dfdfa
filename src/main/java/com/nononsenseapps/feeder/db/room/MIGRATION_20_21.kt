/*
 * Schema 20 to 21 adds four columns to feeds (overwrite, item_type, body_format_type,
 * last_success_sync) and two to feed_items (attention_level, body_format_type). Each is a non-null
 * integer, so each needs a default to fill existing rows. The default is 0 throughout except
 * feed_items.attention_level, which gets 2, matching the default feeds.attention_level received in
 * the 15 to 16 migration.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_20_21 : Migration(20, 21) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 拉取新消思是否覆盖本地地址字段
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN overwrite INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 订阅源 item 类型
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN item_type INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 订阅源 item body 格式
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN body_format_type INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 上次拉取成功时间
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN last_success_sync INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 添加关注级别字段
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN attention_level INTEGER NOT NULL " +
                    "DEFAULT 2"
        )
        // 添加文章 body 类型字段
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN body_format_type INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
    }
}
