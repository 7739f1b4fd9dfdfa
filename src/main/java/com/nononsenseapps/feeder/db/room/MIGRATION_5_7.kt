/*
 * Migrates schema 5 straight to 7 by running legacyMigration with starting version 5.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_5_7 : Migration(5, 7) {
    override fun migrate(database: SupportSQLiteDatabase) = legacyMigration(database, 5)
}
