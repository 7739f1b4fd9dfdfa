/*
 * Room DAO for feed_item_feature rows: single and batch inserts that replace on conflict, update,
 * delete, lookup by id and a newest-first listing. Room generates the implementation from these
 * annotations.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.caltavia.odbo.mobile.room.BaseDao

import com.nononsenseapps.feeder.db.entity.FeedItemFeature

@Dao
interface FeedItemFeatureDao: BaseDao<FeedItemFeature> {
    //noinspection RoomWarnings
    @Query("SELECT * FROM feed_item_feature WHERE id IS :key")
    fun get(key: Long): FeedItemFeature?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insert(item: FeedItemFeature): Long

    @Update
    override fun update(item: FeedItemFeature): Int

    @Delete
    override fun delete(item: FeedItemFeature)

    /**
     * Orders newest first by create_date and returns an empty list when the table has no rows.
     */
    @Query("SELECT * FROM feed_item_feature ORDER BY create_date DESC")
    fun listFeedItemFeature():List<FeedItemFeature>

    /**
     * Returns one row id per item, in input order, and replaces any conflicting rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<@JvmWildcard FeedItemFeature>): List<Long>

    @Delete
    fun delete(items: List<@JvmWildcard FeedItemFeature>)
}
