/*
 * Schema 16 to 17 adds feed_last_sync_success to feeds as a non-null integer; existing rows
 * default to 1.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_16_17 : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN feed_last_sync_success INTEGER NOT NULL " +
                    "DEFAULT 1"
        )
    }
}
