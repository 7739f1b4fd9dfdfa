/*
 * Room data access for the feed_rule table: it overrides BaseDao's single-row insert, update and
 * delete and adds list variants, paged sources and filtered lists.
 */
package com.nononsenseapps.feeder.db.room

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.caltavia.odbo.mobile.room.BaseDao
import com.nononsenseapps.feeder.db.entity.FeedRule
import kotlinx.coroutines.flow.Flow

@Dao
interface FeedRuleDao : BaseDao<FeedRule> {
    @Query("SELECT * FROM feed_rule where id IS :feedRuleId")
    fun findFeedRuleById(feedRuleId: Long): Flow<FeedRule>

    @Query("SELECT * FROM feed_rule")
    fun listAll(): DataSource.Factory<Int, FeedRule>

    /**
     * Returns the feed's own rules plus the global ones, those with a null feed_id; listWithFeed,
     * by contrast, leaves global rules out.
     */
    @Query("SELECT * FROM feed_rule where feed_id = :feedId or feed_id is NULL")
    fun listAllWithFeed(feedId: Long): DataSource.Factory<Int, FeedRule>

    /**
     * able defaults to true, so callers get only enabled rules unless they pass false.
     */
    @Query("SELECT * FROM feed_rule where feed_id IS NULL and able = :able")
    fun listGlobal(able: Boolean = true): List<FeedRule>

    @Query("SELECT * FROM feed_rule where feed_id = :feedId and able = :able")
    fun listWithFeed(feedId: Long, able: Boolean = true): List<FeedRule>

    @Query("UPDATE  feed_rule set able = :able where id IS :id")
    fun updateFeedAble(id: Long, able: Boolean)

    /**
     * REPLACE makes an insert with an existing id replace that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insert(feedRule: FeedRule): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(feedRules: List<@JvmWildcard FeedRule>): List<Long>

    @Update
    override fun update(feedRule: FeedRule): Int

    @Delete
    override fun delete(feedRule: FeedRule)

    @Delete
    fun delete(feedRules: List<@JvmWildcard FeedRule>)
}
