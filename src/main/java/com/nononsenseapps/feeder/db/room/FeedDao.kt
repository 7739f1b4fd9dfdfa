/*
 * Room data access for the feeds table: whole-row writes, single-flag updates by id or tag, and
 * reads of feeds, tags and names. Every tag-wide statement, and every all-feeds one except
 * loadLiveFeedsWithUnreadCounts, adds id > 0, so rows with id 0 or below stay out of them.
 */
package com.nononsenseapps.feeder.db.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.model.FeedUnreadCount
import kotlinx.coroutines.flow.Flow

@Dao
interface FeedDao {
    /**
     * Returns the new row id; under Room's default abort strategy a duplicate url throws.
     */
    @Insert
    fun insert(feed: Feed): Long

    /**
     * update and updateFeed perform the same primary-key update and return the number of rows
     * changed, which is 0 when no row has that id.
     */
    @Update
    fun update(feed: Feed): Int

    @Update
    fun updateFeed(feed: Feed): Int

    @Delete
    fun deleteFeed(feed: Feed): Int

    /**
     * IS acts as = here because tag is a non-null String.
     */
    @Query("DELETE FROM feeds WHERE tag IS :tag AND id > 0")
    fun deleteFeedsInTag(tag: String): Int

    /**
     * Room reads the count as a Boolean, true for any match; this overload checks id and the next
     * one checks url.
     */
    @Query("SELECT COUNT(*) FROM feeds WHERE id = :id")
    fun isExitsFeed(id: Long): Boolean

    @Query("SELECT COUNT(*) FROM feeds WHERE url = :url")
    fun isExitsFeed(url: String): Boolean

    @Query("UPDATE feeds SET rule_able = :ruleAble WHERE id = :id")
    fun markFeedRuleAble(id: Long, ruleAble: Boolean)

    @Query("UPDATE feeds SET attention_level = :attentionLevel WHERE id = :feedId")
    fun changeFeedAttentionLevel(feedId: Long, attentionLevel: Int)

    @Query("SELECT * FROM feeds WHERE id = :feedId")
    fun loadFeed(feedId: Long): Feed?

    @Query("SELECT * FROM feeds WHERE url = :url")
    fun loadFeedWithUrl(url: String): Feed?

    @Query("SELECT * FROM feeds WHERE id = :feedId")
    fun loadLiveFeed(feedId: Long): Feed

    @Query("SELECT * FROM feeds WHERE tag IS :tag AND id > 0 ORDER BY title COLLATE NOCASE")
    fun loadFeeds(tag: String): List<Feed>

    @Query("SELECT DISTINCT tag FROM feeds WHERE id > 0 ORDER BY tag COLLATE NOCASE")
    fun loadTags(): List<String>

    /**
     * Only an exactly empty custom_title falls back to title, while Feed.displayTitle also falls
     * back on one made of whitespace.
     */
    @Query("SELECT CASE WHEN custom_title = '' THEN title ELSE custom_title END FROM feeds WHERE id = :feedId")
    fun getFeedName(feedId: Long): String

    /**
     * Null when no feed has the id.
     */
    @Query("SELECT feed_set_open_type FROM feeds WHERE id = :feedId")
    fun findFeedViewListType(feedId: Long): Int?

    @Query("UPDATE feeds SET feed_set_open_type = :type WHERE id = :feedId")
    fun setFeedViewListType(feedId: Long, type: Int)

    @Query("SELECT * FROM feeds WHERE id > 0 ORDER BY title COLLATE NOCASE")
    fun loadSubscribeFeeds(): List<Feed>

    @Query("SELECT notify FROM feeds WHERE id > 0")
    fun loadLiveFeedsNotify(): List<Boolean>

    @Query("SELECT notify FROM feeds WHERE tag IS :tag AND id > 0")
    fun loadLiveFeedsNotify(tag: String): List<Boolean>

    /**
     * Counts unread items per feed with a correlated subquery and orders by tag, then title, both
     * case-insensitively; Room re-runs the query and emits a new list when feeds or feed_items
     * change.
     */
    @Query(
        """SELECT id, title, custom_title, tag, notify, attention_level, rule_able, feed_set_sync_able,
        (SELECT COUNT(*) FROM feed_items WHERE feed_id = feeds.id AND unread = 1) AS unread_count
        FROM feeds ORDER BY tag COLLATE NOCASE, title COLLATE NOCASE"""
    )
    fun loadLiveFeedsWithUnreadCounts(): Flow<List<FeedUnreadCount>>

    @Query("SELECT * FROM feeds WHERE id IN (:ids)")
    fun loadFeeds(ids: List<Long>): List<Feed>

    @Query("UPDATE feeds SET feed_set_sync_able = :syncAble WHERE id = :feedId")
    fun setSyncAble(feedId: Long, syncAble: Boolean)

    @Query("UPDATE feeds SET feed_set_sync_able = :syncAble WHERE tag IS :tag AND id > 0")
    fun setSyncAble(tag: String, syncAble: Boolean)

    @Query("UPDATE feeds SET notify = :notify WHERE id = :feedId")
    fun setNotify(feedId: Long, notify: Boolean)

    @Query("UPDATE feeds SET notify = :notify WHERE tag IS :tag AND id > 0")
    fun setNotify(tag: String, notify: Boolean)

    @Query("UPDATE feeds SET notify = :notify WHERE id > 0")
    fun setAllNotify(notify: Boolean)
}
