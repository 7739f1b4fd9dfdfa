/*
 * Schema 19 to 20 adds backup to feeds and word_count to feed_items. Both are non-null integers,
 * and existing rows get 0.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_19_20 : Migration(19, 20) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 备份字段
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN backup INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 正文中字数
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN word_count INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
    }
}
