/*
 * Schema 7 to 8 adds last_sync to feeds as a non-null integer; every existing feed starts at 0.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_7_8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE feeds ADD COLUMN last_sync INTEGER NOT NULL " +
                "DEFAULT 0")
    }
}
