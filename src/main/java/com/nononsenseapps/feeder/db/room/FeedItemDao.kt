package com.nononsenseapps.feeder.db.room

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.nononsenseapps.feeder.db.DEFAULT_PAGE_SIZE
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

private const val PREVIEWS = "SELECT * FROM feed_item_view"
/**
 * id DESC orders items that share a pub_date, so the order is the same on every query.
 */
private const val ORDER = "ORDER BY pub_date DESC, id DESC"
/**
 * Wrapping item_tags in commas matches whole tags only. With item_tags "a,bc", ",a,bc," matches
 * tag "bc" but not "b". In LIKE, % and _ inside :tag act as wildcards, and ASCII letters match
 * case-insensitively.
 */
private const val HAS_TAG = "(',' || item_tags || ',') LIKE '%,' || :tag || ',%'"
/**
 * IS instead of = lets a null :tag match feeds whose tag is NULL.
 */
private const val FEED_WITH_TAG = "feed_id IN (SELECT id FROM feeds WHERE tag IS :tag)"
/**
 * Positive ids are feeds and -1 is favorites, so items moved to -4 are left out.
 */
private const val SUBSCRIBED_OR_FAVORITE = "(feed_id > 0 OR feed_id = -1)"
private const val DOWNLOADED = "id IN (SELECT feed_item_id FROM feed_item_preload_item WHERE is_enclosure = 1)"

@Dao
interface FeedItemDao {
    @Insert
    fun insertFeedItem(item: FeedItem): Long

    @Update
    fun updateFeedItem(item: FeedItem): Int

    @Query("SELECT * FROM feed_items WHERE id = :id")
    fun loadFeedItem(id: Long): FeedItem?

    // by guid in any feed: rules and users move items between feeds
    @Query("SELECT * FROM feed_items WHERE guid = :guid LIMIT 1")
    fun loadFeedItemByGuid(guid: String): FeedItem?

    @Query(
        """SELECT feed_items.id, feed_items.title, plain_title, description, link, enclosure_link, feed_id,
        IFNULL(feeds.tag, '') AS tag, IFNULL(feeds.title, '') AS feed_title, IFNULL(feeds.custom_title, '') AS feed_customtitle, feeds.url AS feed_url,
        feed_items.image_url, author, pub_date, word_count, item_feature, item_tags
        FROM feed_items LEFT JOIN feeds ON feed_items.feed_id = feeds.id WHERE feed_items.id = :id"""
    )
    /**
     * The LEFT JOIN and IFNULL still load an item whose feed_id has no feeds row, such as -1, with
     * empty tag and titles; feed_url is then null.
     */
    fun loadFeedItemWithFeed(id: Long): FeedItemWithFeed

    @Query("SELECT * FROM feed_items WHERE feed_id = :feedId $ORDER")
    fun loadFeedItemsInFeed(feedId: Long): List<FeedItem>

    /**
     * page starts at 0. Rows skipped are page × DEFAULT_PAGE_SIZE.
     */
    @Query("SELECT * FROM feed_items WHERE feed_id = :feedId $ORDER LIMIT $DEFAULT_PAGE_SIZE OFFSET :page * $DEFAULT_PAGE_SIZE")
    fun loadFeedItemsInFeedWithPage(feedId: Long, page: Int = 0): List<FeedItem>

    @Query("SELECT * FROM feed_items WHERE plain_title $LIKE_SEARCH OR plain_snippet $LIKE_SEARCH $ORDER LIMIT $DEFAULT_PAGE_SIZE OFFSET :page * $DEFAULT_PAGE_SIZE")
    fun search(searchText: String, page: Int): List<FeedItem>

    /**
     * Batches of 50 in ascending id. Pass the last id returned to get the next batch.
     */
    @Query("SELECT * FROM feed_items WHERE $SUBSCRIBED_OR_FAVORITE AND id > :sinceId ORDER BY id LIMIT 50")
    fun loadFeverItemsSince(sinceId: Long): List<FeedItem>

    @Query("SELECT * FROM feed_items WHERE $SUBSCRIBED_OR_FAVORITE AND id < :maxId ORDER BY id DESC LIMIT 50")
    fun loadFeverItemsBefore(maxId: Long): List<FeedItem>

    /**
     * Every id is a bound parameter, so a very long list can exceed SQLite's limit on bound
     * parameters.
     */
    @Query("SELECT * FROM feed_items WHERE id IN (:ids)")
    fun loadFeedItems(ids: List<Long>): List<FeedItem>

    @Query("SELECT COUNT(*) FROM feed_items WHERE $SUBSCRIBED_OR_FAVORITE")
    fun countFeverItems(): Int

    @Query("SELECT id FROM feed_items WHERE $SUBSCRIBED_OR_FAVORITE AND unread = 1")
    fun loadFeverUnreadIds(): List<Long>

    @Query("SELECT id FROM feed_items WHERE feed_id = -1")
    fun loadFavoriteIds(): List<Long>

    @Query("SELECT id FROM feed_items WHERE full_text_sync = 1")
    fun loadFeedItemsWithFullTextSync(): List<Long>

    @Query("UPDATE feed_items SET description = :text WHERE id = :id")
    fun saveFullPageText(id: Long, text: String)

    @Query("SELECT description FROM feed_items WHERE id = :itemId")
    fun loadFeedItemContent(itemId: Long): String?

    @Query("$PREVIEWS WHERE feed_id = :feedId AND create_date <= :before $ORDER")
    fun loadLivePreviews(feedId: Long, before: DateTime): PagingSource<Int, PreviewItem>

    /**
     * feed_id > 0 leaves out items in negative-id feeds such as favorites.
     */
    @Query("$PREVIEWS WHERE tag IS :tag AND feed_id > 0 AND create_date <= :before $ORDER")
    fun loadLivePreviews(tag: String, before: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE feed_id > 0 AND create_date <= :before $ORDER")
    fun loadLivePreviews(before: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE feed_id = :feedId AND unread = 1 AND create_date <= :before $ORDER")
    fun loadLiveUnreadPreviews(feedId: Long, before: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE tag IS :tag AND feed_id > 0 AND unread = 1 AND create_date <= :before $ORDER")
    fun loadLiveUnreadPreviews(tag: String, before: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE feed_id > 0 AND unread = 1 AND create_date <= :before $ORDER")
    fun loadLiveUnreadPreviews(before: DateTime): PagingSource<Int, PreviewItem>

    /**
     * No feed_id test: items with this feature show from every feed, negative ids included.
     */
    @Query("$PREVIEWS WHERE item_feature = :featureId $ORDER")
    fun loadLivePreviewsWithFeature(featureId: Long): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE item_feature = :featureId $ORDER")
    fun loadLivePreviewsWithFeatureFlow(featureId: Long): Flow<List<PreviewItem>>

    @Query("$PREVIEWS WHERE plain_title $LIKE_SEARCH OR plain_snippet $LIKE_SEARCH $ORDER")
    fun loadLivePreviewsWithSearch(searchText: String): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE unread = 1 AND (plain_title $LIKE_SEARCH OR plain_snippet $LIKE_SEARCH) $ORDER")
    fun loadLiveUnreadPreviewsWithSearch(searchText: String): PagingSource<Int, PreviewItem>

    /**
     * read_history is text in the format set by markAsReadHistory, which sorts chronologically,
     * newest first here.
     */
    @Query("$PREVIEWS WHERE read_history IS NOT NULL ORDER BY read_history DESC")
    fun loadReadHistoryPreviews(): PagingSource<Int, PreviewItem>

    /**
     * BETWEEN includes both first and last.
     */
    @Query("$PREVIEWS WHERE create_date BETWEEN :first AND :last $ORDER")
    fun queryByDate(first: DateTime, last: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE unread = 1 AND create_date BETWEEN :first AND :last $ORDER")
    fun queryByDateWithUnRead(first: DateTime, last: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE feed_id = :feedId AND create_date BETWEEN :first AND :last $ORDER")
    fun queryByDateWithFeed(feedId: Long, first: DateTime, last: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE feed_id = :feedId AND unread = 1 AND create_date BETWEEN :first AND :last $ORDER")
    fun queryByDateWithFeedAndUnRead(feedId: Long, first: DateTime, last: DateTime): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE $HAS_TAG $ORDER")
    fun loadLivePreviewsWithTag(tag: String): PagingSource<Int, PreviewItem>

    /**
     * With unread false, :unread = 0 is true for every row. With unread true, only unread rows
     * pass.
     */
    @Query("$PREVIEWS WHERE $HAS_TAG AND (:unread = 0 OR unread = 1) $ORDER")
    fun loadLiveUnreadPreviewsWithTag(tag: String, unread: Boolean): PagingSource<Int, PreviewItem>

    /**
     * Every tag must be present; their order in item_tags doesn't matter.
     */
    @Query("$PREVIEWS WHERE (',' || item_tags || ',') LIKE '%,' || :tag1 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag2 || ',%' AND (:unread = 0 OR unread = 1) $ORDER")
    fun loadLiveUnreadPreviewsWithTags(tag1: String, tag2: String, unread: Boolean): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE (',' || item_tags || ',') LIKE '%,' || :tag1 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag2 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag3 || ',%' AND (:unread = 0 OR unread = 1) $ORDER")
    fun loadLiveUnreadPreviewsWithTags(tag1: String, tag2: String, tag3: String, unread: Boolean): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE (',' || item_tags || ',') LIKE '%,' || :tag1 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag2 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag3 || ',%' AND (',' || item_tags || ',') LIKE '%,' || :tag4 || ',%' AND (:unread = 0 OR unread = 1) $ORDER")
    fun loadLiveUnreadPreviewsWithTags(tag1: String, tag2: String, tag3: String, tag4: String, unread: Boolean): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE $DOWNLOADED $ORDER")
    fun loadLiveDownLoadPreviews(): PagingSource<Int, PreviewItem>

    @Query("$PREVIEWS WHERE unread = 1 AND $DOWNLOADED $ORDER")
    fun loadLiveDownLoadUnreadPreviews(): PagingSource<Int, PreviewItem>

    /**
     * Returns the whole tag list of each item that holds :tag.
     */
    @Query("SELECT item_tags FROM feed_items WHERE $HAS_TAG")
    fun loadSimileTagWithTag(tag: String): List<String>

    @Query("UPDATE feed_items SET item_tags = :tags WHERE id = :id")
    fun saveItemTag(id: Long, tags: String)

    @Query("UPDATE feed_items SET unread = :unread WHERE id = :id")
    fun markAsRead(id: Long, unread: Boolean = false)

    /**
     * SQLite's 'now' is UTC; %f adds milliseconds, so opens within the same second still order.
     */
    @Query("UPDATE feed_items SET read_history = strftime('%Y-%m-%d %H:%M:%f', 'now') WHERE id = :id")
    fun markAsReadHistory(id: Long)

    @Query("UPDATE feed_items SET unread = 0, notified = 1 WHERE id = :id")
    fun markAsReadAndNotified(id: Long)

    @Query("UPDATE feed_items SET unread = 0 WHERE unread = 1")
    fun markAllAsRead()

    @Query("UPDATE feed_items SET unread = 0 WHERE feed_id = :feedId AND unread = 1")
    fun markAllAsRead(feedId: Long)

    @Query("UPDATE feed_items SET unread = 0 WHERE $FEED_WITH_TAG AND unread = 1")
    fun markAllAsRead(tag: String)

    // Fever marks a feed or group read up to before (millis of create_date)
    @Query("UPDATE feed_items SET unread = 0 WHERE feed_id = :feedId AND create_date <= :before AND unread = 1")
    fun markAllAsRead(feedId: Long, before: Long)

    @Query("UPDATE feed_items SET unread = 0 WHERE $FEED_WITH_TAG AND create_date <= :before AND unread = 1")
    fun markAllAsRead(tag: String, before: Long)

    @Query("UPDATE feed_items SET unread = 0 WHERE id IN (:ids)")
    fun markAllAsRead(ids: List<Long>)

    @Query("UPDATE feed_items SET unread = 1 WHERE unread = 0")
    fun markAllAsUnRead()

    @Query("UPDATE feed_items SET unread = 1 WHERE id IN (:ids)")
    fun markAllAsUnRead(ids: List<Long>)

    /**
     * -4 marks deletion. IS NOT also moves rows whose feed_id is NULL, and moves favorites.
     */
    @Query("UPDATE feed_items SET feed_id = -4 WHERE feed_id IS NOT -4")
    fun markAllAsDelete()

    @Query("UPDATE feed_items SET feed_id = -4 WHERE id IN (:ids)")
    fun markAllAsDelete(ids: List<Long>)

    @Query("UPDATE feed_items SET feed_id = -1 WHERE id IN (:ids)")
    fun markAllAsFavorite(ids: List<Long>)

    /**
     * The tag is set only when item_tags is ''. A NULL item_tags stays NULL because NULL = '' is
     * not true.
     */
    @Query("UPDATE feed_items SET feed_id = -1, item_tags = CASE WHEN item_tags = '' THEN :tag ELSE item_tags END WHERE id = :id")
    fun markAsFavorite(id: Long, tag: String)

    @Query("UPDATE feed_items SET attention_level = :level WHERE id = :id")
    fun markItemAttentionLevel(id: Long, level: Int)

    /**
     * Marks every item of the feed, read or not.
     */
    @Query("UPDATE feed_items SET notified = 1 WHERE feed_id = :feedId")
    fun markAsNotified(feedId: Long)

    @Query("UPDATE feed_items SET notified = 1 WHERE id IN (:ids)")
    fun markAsNotified(ids: List<Long>)

    @Query("UPDATE feed_items SET notified = 1")
    fun markAllAsNotified()

    @Query("UPDATE feed_items SET notified = 1 WHERE $FEED_WITH_TAG")
    fun markTagAsNotified(tag: String)

    /**
     * Moves the items only; both feeds rows are left unchanged.
     */
    @Query("UPDATE feed_items SET feed_id = :toFeedId WHERE feed_id = :fromFeedId")
    fun moveFeedToFeed(fromFeedId: Long, toFeedId: Long)

    @Query("UPDATE feed_items SET feed_id = :feedId WHERE id = :itemId")
    fun moveItemToFeed(itemId: Long, feedId: Long)

    @Query("DELETE FROM feed_items WHERE feed_id = :feedId")
    fun deleteAllInFeed(feedId: Long)

    @Query("DELETE FROM feed_items WHERE id = :id")
    fun deleteFeedItem(id: Long)

    /**
     * Passing null clears the feature.
     */
    @Query("UPDATE feed_items SET item_feature = :featureId WHERE id = :id")
    fun setFeedItemFeature(id: Long, featureId: Long?)

    @Query(
        """SELECT feed_items.id, feed_items.title, plain_title, description, link, enclosure_link, feed_id,
        feeds.tag, feeds.title AS feed_title, feeds.custom_title AS feed_customtitle, feeds.url AS feed_url,
        feed_items.image_url, author, pub_date, word_count, item_feature, item_tags
        FROM feed_items JOIN feeds ON feed_items.feed_id = feeds.id
        WHERE feeds.notify = 1 AND feed_items.notified = 0 AND feed_items.unread = 1
        ORDER BY feed_items.pub_date DESC, feed_items.id DESC"""
    )
    /**
     * The inner JOIN drops items whose feed_id has no feeds row, so those never notify. Newest
     * first, matching ORDER.
     */
    fun loadItemsToNotify(): List<FeedItemWithFeed>
}
