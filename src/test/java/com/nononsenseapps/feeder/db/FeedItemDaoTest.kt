/*
 * Tests feed item queries against four items in one tagged feed. Item i was published i hours
 * before now, and item 1 is read. Item 3 was created an hour after now while the others were
 * created an hour before, which lets the paging checks test the creation cutoff. The feed and
 * items are inserted when the test class is built.
 */
package com.nononsenseapps.feeder.db

import androidx.paging.PagingSource
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.flow.first
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedItemDaoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = AppDatabase.getInstance(app)
    private val now = DateTime.now()
    /**
     * upsert returns the feed's id, which every item below uses.
     */
    private val feedId = io { db.feedDao().upsert(Feed(title = "A", url = URL("http://a.example/rss"), tag = "t")) }

    init {
        io { listOf(0, 1, 2, 3).forEach { i ->
            db.feedItemDao().upsert(
                FeedItem(guid = "g$i", plainTitle = "item $i", feedId = feedId, unread = i != 1,
                    pubDate = now.minusHours(i), createDate = if (i == 3) now.plusHours(1) else now.minusHours(1))
            )
        } }
    }

    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Loads one page and returns its titles with the next page's key, which is null when no page
     * follows.
     */
    private suspend fun titles(source: PagingSource<Int, PreviewItem>, params: PagingSource.LoadParams<Int>) =
        (source.load(params) as PagingSource.LoadResult.Page).let { page -> page.data.map { it.plainTitle } to page.nextKey }

    @Test
    fun feedPreviewsArePagedNewestFirstWithoutItemsCreatedAfterTheListOpened() = io {
        val dao = db.feedItemDao()
        // With page size 2, the first page holds items 0 and 1, newest first, and its next key is
        // 2. Appending from key 2 gives only item 2, because item 3 was created after now, and
        // ends the paging.
        assertEquals(listOf("item 0", "item 1") to 2, titles(dao.loadLivePreviews(feedId, now), PagingSource.LoadParams.Refresh(null, 2, false)))
        assertEquals(listOf("item 2") to null, titles(dao.loadLivePreviews(feedId, now), PagingSource.LoadParams.Append(2, 2, false)))
        // The unread query by tag leaves out read item 1 and late item 3.
        assertEquals(listOf("item 0", "item 2") to null, titles(dao.loadLiveUnreadPreviews("t", now), PagingSource.LoadParams.Refresh(null, 10, false)))
        assertEquals("A", dao.loadFeedItemWithFeed(dao.loadFeedItemsInFeed(feedId)[0].id).feedDisplayTitle)
    }

    @Test
    fun unreadCountsFollowReadMarks() = io {
        suspend fun counts() = db.feedDao().loadLiveFeedsWithUnreadCounts().first().single { it.id == feedId }.unreadCount
        // Three of the four items start unread; marking the feed read gives 0, and marking all
        // unread counts all four, item 3 included.
        assertEquals(3, counts())
        db.feedItemDao().markAllAsRead(feedId)
        assertEquals(0, counts())
        db.feedItemDao().markAllAsUnRead()
        assertEquals(4, counts())
    }
}
