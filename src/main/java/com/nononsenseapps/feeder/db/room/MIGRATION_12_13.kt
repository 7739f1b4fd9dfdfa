/*
 * Schema 12 to 13 adds a nullable read_history text column to feed_items, so existing rows hold
 * NULL.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_12_13 : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN read_history TEXT"
        )
    }
}
