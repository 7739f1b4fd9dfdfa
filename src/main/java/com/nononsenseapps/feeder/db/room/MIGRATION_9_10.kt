/*
 * Schema 9 to 10 adds four settings and state columns to feeds and image_count to feed_items. It
 * uses one ALTER statement per column, since SQLite adds only one column per statement. Defaults
 * fill the existing rows: feed_set_sync_able gets 1, and the other four columns get 0.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_9_10 : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN feed_set_open_type INTEGER NOT NULL " +
                    "DEFAULT 0"
        )// 打开方式
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN feed_state_net_err INTEGER NOT NULL " +
                    "DEFAULT 0"
        )// 网络 是否 断开
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN feed_set_sync_able INTEGER NOT NULL " +
                    "DEFAULT 1"
        ) // 订阅源 是否 支持 刷新
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN feed_set_sync_period INTEGER NOT NULL " +
                    "DEFAULT 0"
        ) // 订阅源 刷新周期
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN image_count INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
    }

}
