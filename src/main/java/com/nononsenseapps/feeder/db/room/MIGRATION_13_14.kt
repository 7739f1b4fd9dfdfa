/*
 * Schema 13 to 14 adds new_item_count to feeds and creates the feed_sync_item table, whose rows
 * point at feeds through feed_id. Because of ON DELETE CASCADE, deleting a feed removes its sync
 * rows whenever foreign keys are enforced. The table is created with IF NOT EXISTS, so that
 * statement does not fail if the table is already there.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_13_14 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A NOT NULL column added by ALTER TABLE must have a default, so every existing feed
        // starts at a count of 0.
        database.execSQL(
            "ALTER TABLE feeds ADD COLUMN new_item_count INTEGER NOT NULL " +
                    "DEFAULT 0"
        )
        // 同步表
        database.execSQL("CREATE TABLE IF NOT EXISTS `feed_sync_item` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "create_date INTEGER NOT NULL DEFAULT 0, " +
                "sync_success INTEGER NOT NULL DEFAULT 1 ," +
                "sync_time_interval INTEGER NOT NULL DEFAULT 0 ," +
                "new_item_count INTEGER NOT NULL DEFAULT 0 , " +
                "`feed_id` INTEGER, FOREIGN KEY(`feed_id`) " +
                "REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    }
}
