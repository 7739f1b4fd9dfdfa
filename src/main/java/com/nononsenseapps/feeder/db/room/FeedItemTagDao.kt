/*
 * Room DAO for feed_item_tag: inserts that replace on conflict, updates and deletes, plus column
 * updates by id or by name. listHotItemTag and listAll return Flows that Room re-emits whenever
 * the table changes, so callers can observe tags without polling. A rename through updateByName
 * leaves parent_tag references to the old name unchanged until updateByParentName runs with the
 * same pair.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.caltavia.odbo.mobile.room.BaseDao

import com.nononsenseapps.feeder.db.entity.FeedItemTag

import kotlinx.coroutines.flow.Flow

@Dao
interface FeedItemTagDao: BaseDao<FeedItemTag> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insert(feedItemTag: FeedItemTag): Long

    @Update
    override fun update(feedItemTag: FeedItemTag): Int

    /**
     * Remove entity.
     */
    @Delete()
    override fun delete(feedItemTag: FeedItemTag)


    /**
     * Insert entities.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<FeedItemTag>): List<Long>

    /**
     * Remove entity.
     */
    @Delete()
    fun delete(items: List<FeedItemTag>)

    /**
     * Compares the boolean column with IS; the default lists hot tags, and passing false lists the
     * others.
     */
    @Query("SELECT * FROM feed_item_tag where hot IS :hot")
    fun listHotItemTag(hot:Boolean = true): Flow<List<FeedItemTag>>

    @Query("UPDATE feed_item_tag SET hot = :hot where id = :id ")
    fun updateItemTagHot(id:Long,hot: Boolean)

    @Query("DELETE FROM feed_item_tag where id = :id ")
    fun deleteByIdIgnoreEmpty(id: Long)

    @Query("UPDATE feed_item_tag SET hot = :hot where id = :id ")
    fun updateHotByIdIgnoreEmpty(id: Long, hot: Boolean)

    /**
     * Sets click_count to the given value rather than adding to it, so callers must pass the new
     * total.
     */
    @Query("UPDATE feed_item_tag SET click_count = :count where id = :id ")
    fun updateFeedItemTagClickCount(id:Long,count:Int)

    @Query("SELECT * FROM feed_item_tag")
    fun listAll(): Flow<List<FeedItemTag>>

    @Query("UPDATE feed_item_tag SET attention_level = :attentionLevel where id = :id ")
    fun updateFeedItemTagAttentionLevel(id:Long,attentionLevel:Int)

    /**
     * Matches the exact name, so every row carrying oldName is renamed.
     */
    @Query("UPDATE feed_item_tag SET name = :newName where name = :oldName ")
    fun updateByName(oldName: String, newName: String)

    @Query("UPDATE feed_item_tag SET parent_tag = :newName where parent_tag = :oldName  ")
    fun updateByParentName(oldName: String, newName: String)

    @Query("SELECT count(*) FROM feed_item_tag")
    fun count(): Long

    /**
     * Room maps the count to a Boolean, true when at least one row has that name.
     */
    @Query("SELECT count(*) FROM feed_item_tag where name = :name")
    fun exits(name: String): Boolean
}
