/*
 * Moves the schema from 25 to 26 by adding reformat_body to feeds; SQLite needs the default to add
 * a NOT NULL column, and existing rows read 0.
 */
package com.nononsenseapps.feeder.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_25_26_Impl extends Migration {
  public AppDatabase_AutoMigration_25_26_Impl() {
    super(25, 26);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `feeds` ADD COLUMN `reformat_body` INTEGER NOT NULL DEFAULT 0");
  }
}
