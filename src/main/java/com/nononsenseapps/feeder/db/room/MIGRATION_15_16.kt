/*
 * Schema 15 to 16 adds attention_level to feeds as a non-null integer; existing feeds get 2 from
 * the column default.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_15_16 : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN attention_level INTEGER NOT NULL " +
                    "DEFAULT 2"
        )
    }
}
