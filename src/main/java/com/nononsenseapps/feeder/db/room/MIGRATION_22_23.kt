/*
 * Schema 22 to 23 adds able to feed_rule as a non-null integer, so every existing rule gets 1.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_22_23 : Migration(22, 23) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 规则 添加 字段 是否好用
        database.execSQL(
            "ALTER TABLE feed_rule ADD COLUMN able INTEGER NOT NULL " +
                    "DEFAULT 1"
        )
    }
}
