/*
 * Migrates schema 6 to 7 through the same legacyMigration, starting from version 6.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_6_7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) = legacyMigration(database, 6)
}
