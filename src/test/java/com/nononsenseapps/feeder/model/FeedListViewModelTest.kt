/*
 * Checks the drawer rows that FeedListViewModel builds from Room. The data holds two system feeds
 * with negative ids, two feeds tagged "news" and one untagged feed. Items are spread across the
 * feeds so that each row's unread count can be checked. The test body runs inside io, and the
 * flow's first emission is what gets compared.
 */
package com.nononsenseapps.feeder.model

import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedListViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    @Test
    fun drawerRowsAreAllFeedsThenSystemFeedsThenFeedsGroupedByTag() = io {
        val db = AppDatabase.getInstance(app)
        val dao = db.feedDao()
        dao.insert(Feed(-6, "Memo", url = URL("http://localhost/MEMO_FEED_ID")))
        dao.insert(Feed(-1, "Favorites", url = URL("http://localhost/FAVORITE_FEED_ID")))
        val b = dao.insert(Feed(title = "b", url = URL("http://b.example"), tag = "news"))
        val a = dao.insert(Feed(title = "a", url = URL("http://a.example"), tag = "news"))
        val m = dao.insert(Feed(title = "m", url = URL("http://m.example")))
        // The ids a, a, b, m, -1 give feed a two items and b, m and Favorites one each; the index
        // keeps every guid unique.
        listOf(a, a, b, m, -1L).forEachIndexed { i, id -> db.feedItemDao().upsert(FeedItem(guid = "g$i", feedId = id)) }
        val rows = FeedListViewModel(app).liveFeedsWithUnreadCounts.first()
            .map { (if (it.isTag) "#" + it.tag else it.displayTitle) to it.unreadCount }
        // The untitled first row counts the four items in regular feeds and leaves out the
        // Favorites item. Favorites and Memo follow, and Memo still shows with 0. The untagged
        // feed m comes before the tag row, and the tag row sums its feeds, 2 + 1 = 3. The tagged
        // feeds then follow by title, so a comes before b even though b was inserted first.
        assertEquals(
            listOf("" to 4, "Favorites" to 1, "Memo" to 0, "m" to 1, "#news" to 3, "a" to 2, "b" to 1),
            rows
        )
    }
}
