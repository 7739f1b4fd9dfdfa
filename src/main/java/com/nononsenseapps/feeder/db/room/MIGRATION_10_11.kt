/*
 * Room migration from schema 10 to 11 that adds a non-null create_date integer to feed_items;
 * existing rows get 0.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_10_11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN create_date INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
    }
}
