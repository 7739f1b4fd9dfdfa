/*
 * Schema 8 to 9 adds response_hash to feeds as a non-null integer, set to 0 for existing rows.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_8_9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE feeds ADD COLUMN response_hash INTEGER NOT NULL DEFAULT 0")
    }
}
