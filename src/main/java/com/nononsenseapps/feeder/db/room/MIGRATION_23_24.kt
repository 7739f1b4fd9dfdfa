/*
 * Schema 23 to 24 adds four non-null columns to feed_rule: rule_action and regex_pattern default
 * to 0, rule_action_feed_id defaults to -2, and replace_value is text. Existing rules take these
 * defaults, so after migrating they hold the same values as a row inserted without those columns.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_23_24 : Migration(23, 24) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 规则 添加 字段 rule_action
        database.execSQL(
            "ALTER TABLE feed_rule ADD COLUMN rule_action INTEGER NOT NULL " +
                    "DEFAULT 0"
        )

        // 规则 添加 字段 rule_action_feed_id
        database.execSQL(
            "ALTER TABLE feed_rule ADD COLUMN rule_action_feed_id INTEGER NOT NULL " +
                    "DEFAULT -2"
        )

        // 规则 添加 字段 replace_value
        database.execSQL(
            "ALTER TABLE feed_rule ADD COLUMN replace_value TEXT NOT NULL " +
                    "DEFAULT \"\""
        )
        // 规则 添加 字段 regex_pattern
        database.execSQL(
            "ALTER TABLE feed_rule ADD COLUMN regex_pattern INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
    }
}
