/*
 * Room DAO tracking preload downloads in feed_item_preload_item, keyed by feed item id, enclosure
 * flag and preload_url. Rows are found by url or by item, and their state column is changed for
 * all rows sharing a url. completeFeedItemPreLoad records the local file details together with a
 * state. loadMustPreLoaderItem gives the ids of rows whose state is 1.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.caltavia.odbo.mobile.room.BaseDao

import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PROCESSED

@Dao
interface FeedItemPreLoadItemDao: BaseDao<FeedItemPreLoadItem> {
    /**
     * Matches only rows whose state equals 4 and returns null when none match; if several match,
     * Room returns the first row.
     */
    @Query("SELECT * FROM feed_item_preload_item WHERE preload_url = :sourceLink and state = 4")
    fun findBySourceDownLoaded(sourceLink: String):FeedItemPreLoadItem?

    @Query("SELECT count(*) FROM feed_item_preload_item WHERE preload_url = :preLoadUrl")
    fun findPreDownLoadItemCount(preLoadUrl: String):Int

    /**
     * Returns only ids, for rows with state 1, and an empty list when there are none.
     */
    @Query("SELECT id FROM feed_item_preload_item WHERE state in (1)")
    fun loadMustPreLoaderItem():List<Long>

    @Query("SELECT * FROM feed_item_preload_item WHERE id = :id ")
    fun get(id: Long): FeedItemPreLoadItem?

    @Query("SELECT * FROM feed_item_preload_item WHERE feed_item_id = :itemID and is_enclosure = :isEnclosure")
    fun findEnclosureLoadItem(itemID: Long,isEnclosure:Boolean = true):FeedItemPreLoadItem?

    @Query("SELECT * FROM feed_item_preload_item WHERE feed_item_id = :itemId and is_enclosure = :isEnclosure")
    fun load(itemId: Long,isEnclosure:Boolean = true):FeedItemPreLoadItem?

    @Query("UPDATE feed_item_preload_item SET state = :state WHERE preload_url = :preLoadUrl")
    fun updateFeedItemPreLoadState(preLoadUrl:String,state:Int)

    /**
     * Updates every row sharing the url, so one completed download fills in all the items that
     * point to it; state defaults to PROCESS_STATE_PROCESSED.
     */
    @Query("UPDATE feed_item_preload_item SET state = :state ,local_uri = :localUri,type =:mediaType ,size = :totalBytes WHERE preload_url = :preLoadUrl")
    fun completeFeedItemPreLoad(preLoadUrl:String, localUri:String, mediaType:String,totalBytes:Int,state: Int = PROCESS_STATE_PROCESSED)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insert(item: FeedItemPreLoadItem): Long

    @Update
    override fun update(item: FeedItemPreLoadItem): Int

    @Delete
    override fun delete(item: FeedItemPreLoadItem)

    /**
     * Deletes by item id and enclosure flag; isEnclosure defaults to true, so delete(id) alone
     * removes only the enclosure row.
     */
    @Query("DELETE FROM feed_item_preload_item WHERE feed_item_id = :itemId and is_enclosure = :isEnclosure")
    fun delete(itemId: Long,isEnclosure:Boolean = true)

    /**
     * Removes database rows for every item sharing the url; this query does not touch any file on
     * disk.
     */
    @Query("DELETE FROM feed_item_preload_item WHERE preload_url = :preLoadUrl")
    fun removeDownLoadFile(preLoadUrl: String)

    /**
     * Batch insert that replaces conflicting rows and returns row ids in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<FeedItemPreLoadItem>): List<Long>

    @Delete
    fun delete(items: List<FeedItemPreLoadItem>)
}
