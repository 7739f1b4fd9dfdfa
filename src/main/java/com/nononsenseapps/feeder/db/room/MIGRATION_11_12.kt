/*
 * Schema 11 to 12 adds item_tags text to feed_items. Because the column is NOT NULL, ALTER TABLE
 * needs the default given here to fill existing rows.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_11_12 : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feed_items ADD COLUMN item_tags TEXT NOT NULL " +
                    "DEFAULT \"\""
        )
    }
}
