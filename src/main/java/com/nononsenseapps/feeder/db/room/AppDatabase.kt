/*
 * Declares the app's Room database and hands out one shared instance, built lazily under a lock
 * with the registered migrations. legacyMigration copies data row by row into the Room tables and
 * carries each feed's new id into its items.
 */
package com.nononsenseapps.feeder.db.room

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.entity.FeedSyncItem
import com.nononsenseapps.feeder.db.ext.Converters
import com.nononsenseapps.feeder.db.view.PreviewItem

/**
 * File name on the device; a different name opens a different, empty database.
 */
const val DATABASE_NAME = "rssDatabase"

/**
 * On open, Room compares 29 with the version stored in the file and hands a lower one to the
 * registered migrations; exportSchema = false writes no schema file at build time.
 */
@Database(
    entities = [Feed::class, FeedItem::class, FeedSyncItem::class, FeedItemFeature::class, FeedRule::class, FeedItemTag::class, FeedItemPreLoadItem::class],
    views = [PreviewItem::class],
    version = 29,
    exportSchema = false
)
/**
 * Lets every entity, view and DAO of this database use the Converters functions.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun feedDao(): FeedDao
    abstract fun feedItemDao(): FeedItemDao
    abstract fun feedItemFeatureDao(): FeedItemFeatureDao
    abstract fun feedItemPreLoadItemDao(): FeedItemPreLoadItemDao
    abstract fun feedItemTagDao(): FeedItemTagDao
    abstract fun feedRuleDao(): FeedRuleDao
    abstract fun feedSyncItemDao(): FeedSyncItemDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) { instance ?: buildDatabase(context).also { instance = it } }

        /**
         * Room chooses each step by the start and end versions that a migration declares.
         */
        private fun buildDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .addMigrations(
                    MIGRATION_5_7, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11,
                    MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16,
                    MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21,
                    MIGRATION_21_22, MIGRATION_22_23, MIGRATION_23_24
                )
                .build()
    }
}

/** Moves the pre-Room tables Feed and FeedItem (versions 5 and 6) into the Room tables of version 7. */
fun legacyMigration(database: SupportSQLiteDatabase, version: Int) {
    // Creates the Room tables and indices first; IF NOT EXISTS lets the copy proceed when they
    // already exist.
    database.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `custom_title` TEXT NOT NULL, `url` TEXT NOT NULL, `tag` TEXT NOT NULL, `notify` INTEGER NOT NULL, `image_url` TEXT)")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feeds_url` ON `feeds` (`url`)")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feeds_id_url_title` ON `feeds` (`id`, `url`, `title`)")
    database.execSQL("CREATE TABLE IF NOT EXISTS `feed_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `plain_title` TEXT NOT NULL, `plain_snippet` TEXT NOT NULL, `image_url` TEXT, `enclosure_link` TEXT, `author` TEXT, `pub_date` TEXT, `link` TEXT, `unread` INTEGER NOT NULL, `notified` INTEGER NOT NULL, `feed_id` INTEGER, FOREIGN KEY(`feed_id`) REFERENCES `feeds`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_items_guid_feed_id` ON `feed_items` (`guid`, `feed_id`)")
    database.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_items_feed_id` ON `feed_items` (`feed_id`)")
    // For version 6 the old Feed table also has imageurl, read as column 6; otherwise the select
    // stops at notify.
    database.query("SELECT _id, title, url, tag, customtitle, notify${if (version == 6) ", imageurl" else ""} FROM Feed").use { feeds ->
        while (feeds.moveToNext()) {
            // The new row's id replaces the old _id and is written into each copied item, so items
            // stay with their feed; CONFLICT_FAIL makes a duplicate url an error rather than a
            // skip.
            val feedId = database.insert("feeds", SQLiteDatabase.CONFLICT_FAIL, ContentValues().apply {
                // title, tag and custom_title become an empty string when the old value is null.
                put("title", feeds.getString(1) ?: "")
                put("url", feeds.getString(2))
                put("tag", feeds.getString(3) ?: "")
                put("custom_title", feeds.getString(4) ?: "")
                put("notify", feeds.getInt(5))
                if (version == 6) put("image_url", feeds.getString(6))
            })
            // Items are read by their old feed _id, in _id order; items whose feed value matches
            // no old feed row are not copied.
            database.query(
                "SELECT guid, title, description, plaintitle, plainsnippet, imageurl, enclosurelink, author, pubdate, link, unread, notified FROM FeedItem WHERE feed = ? ORDER BY _id",
                arrayOf<Any>(feeds.getLong(0))
            ).use { items ->
                while (items.moveToNext()) {
                    // CONFLICT_IGNORE skips a guid already copied into the same new feed, so with
                    // the _id ordering the older row wins: old items 3 and 8 sharing a guid give
                    // one row, from item 3. Null guids become empty and repeat in the same way.
                    database.insert("feed_items", SQLiteDatabase.CONFLICT_IGNORE, ContentValues().apply {
                        put("guid", items.getString(0) ?: "")
                        put("title", items.getString(1) ?: "")
                        put("description", items.getString(2) ?: "")
                        put("plain_title", items.getString(3) ?: "")
                        put("plain_snippet", items.getString(4) ?: "")
                        put("image_url", items.getString(5))
                        put("enclosure_link", items.getString(6))
                        put("author", items.getString(7))
                        put("pub_date", items.getString(8))
                        put("link", items.getString(9))
                        put("unread", items.getInt(10))
                        put("notified", items.getInt(11))
                        put("feed_id", feedId)
                    })
                }
            }
        }
    }
    // Once the data is copied, the old trigger, views and tables are dropped.
    database.execSQL("DROP TRIGGER IF EXISTS trigger_tag_updater")
    database.execSQL("DROP VIEW IF EXISTS WithUnreadCount")
    database.execSQL("DROP VIEW IF EXISTS TagsWithUnreadCount")
    database.execSQL("DROP TABLE IF EXISTS FeedItem")
    database.execSQL("DROP TABLE IF EXISTS Feed")
}
