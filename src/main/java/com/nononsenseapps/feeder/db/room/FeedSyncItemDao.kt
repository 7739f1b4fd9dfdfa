/*
 * Room DAO for FeedSyncItem rows; the upsert extension in FeedSyncItemDaoKt chooses between insert
 * and update based on the item's id.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.nononsenseapps.feeder.db.entity.FeedSyncItem

@Dao
interface FeedSyncItemDao {
    /**
     * On a constraint conflict the row is skipped, and Room returns -1 instead of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(feedSyncItem: FeedSyncItem): Long

    @Update
    fun update(feedSyncItem: FeedSyncItem): Int

    @Delete
    fun delete(feedSyncItem: FeedSyncItem)
}
