/*
 * Tests feed syncing against TestFeedServer. Feeds that point at its URLs are inserted, then a
 * sync runs either through WorkManager or through a direct syncFeeds call, and the stored items,
 * feed state and rule effects are checked in Room. setUp closes any open database, clears cached
 * rules and installs a test WorkManager; tearDown stops the server and closes the database. Most
 * test bodies run inside io, like the DAO helpers they call.
 */
package com.nononsenseapps.feeder.sync

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.sync.local.syncFeeds
import com.nononsenseapps.feeder.util.getFeedParser
import com.nononsenseapps.feeder.worker.UNIQUE_PERIODIC_NAME
import com.nononsenseapps.feeder.worker.UNIQUE_SYNC_NAME
import com.nononsenseapps.feeder.worker.configurePeriodicSync
import com.nononsenseapps.feeder.worker.requestFeedSync
import com.nononsenseapps.feeder.worker.syncFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncFeedsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new server per test instance, on its own free port; tearDown closes it.
     */
    private val server = TestFeedServer()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // Closing first makes getInstance below build a new database instead of reusing one left
        // by an earlier test.
        closeAppDatabase(context)
        RuleManager.INSTANCE = null // caches rules per feed id
        db = AppDatabase.getInstance(context)
        // A test WorkManager with a synchronous executor replaces the real one for requestFeedSync
        // and configurePeriodicSync.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun tearDown() {
        server.close()
        db.close()
    }

    /**
     * Insert returns the row id, which is copied onto the Feed so that later lookups and rules can
     * use it; the title is simply the path.
     */
    private fun feed(path: String, tag: String = "") =
        Feed(title = path, url = server.url(path), tag = tag).also { it.id = db.feedDao().insert(it) }

    private fun item(guid: String) = db.feedItemDao().loadFeedItemByGuid(guid)

    @Test
    fun requestFeedSyncStoresItemsOfRssAtomAndJsonFeeds() {
        val rss = io { feed("/rss.xml").also { feed("/atom.xml"); feed("/feed.json") } }
        requestFeedSync(context)
        // The unique sync work should have exactly one entry; single() throws if there are none or
        // several.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(UNIQUE_SYNC_NAME).get().single() }
        var tries = 0
        // Polls every 50 ms, at most about 200 times, until the work is finished.
        while (!work().state.isFinished && tries++ < 200) Thread.sleep(50)
        assertEquals(WorkInfo.State.SUCCEEDED, work().state)
        io { assertItemsStored(rss) }
    }

    private fun assertItemsStored(rss: Feed) {
        // rss-1 carries an author, an enclosure, an image taken from the img inside its HTML
        // description, and a parsed pubDate.
        with(item("rss-1")!!) {
            assertEquals(listOf("First post", "http://example.com/1", "ann@example.com (Ann)"), listOf(title, link, author))
            assertEquals("http://example.com/a.mp3", enclosureLink)
            assertEquals("http://example.com/a.png", imageUrl)
            assertTrue(description.contains("Hello"))
            assertEquals(1672653600000L, pubDate!!.millis)
            assertEquals(rss.id, feedId)
        }
        assertEquals("Bob", item("urn:atom:1")!!.author)
        assertEquals("http://example.com/j.png", item("j1")!!.imageUrl)
        // Both RSS items were new, so newItemCount is 2.
        assertEquals(2, db.feedDao().loadFeed(rss.id)!!.newItemCount)
    }

    @Test
    fun rulesMarkReadAndMoveMatchingItemsDuringSync() = io {
        val rss = feed("/rss.xml")
        val other = feed("/other.xml")
        // Both rules belong to the RSS feed and match on item text; the assertions below show
        // their effects on rss-2 and rss-1.
        db.feedRuleDao().insert(FeedRule(feedId = rss.id, ruleValue = "Sponsored", actionType = 3))
        db.feedRuleDao().insert(FeedRule(feedId = rss.id, ruleValue = "First", actionType = 0, actionFeedId = other.id))
        // Only the RSS feed is synced, selected by id.
        syncFeeds(context, rss.id)
        assertFalse(item("rss-2")!!.unread)
        assertEquals(other.id, item("rss-1")!!.feedId)
    }

    @Test
    fun failingFeedsAreMarkedAndTheOthersSync() = io {
        val missing = feed("/missing.xml")
        val bad = feed("/bad.xml")
        feed("/atom.xml")
        // syncFeeds returns false because some feeds fail. The 404 feed and the unparsable feed
        // are each marked on their own row, while the Atom feed still stores its entry.
        assertFalse(syncFeeds(context))
        assertFalse(db.feedDao().loadFeed(missing.id)!!.lastSyncSuccess)
        assertFalse(db.feedDao().loadFeed(bad.id)!!.lastSyncSuccess)
        assertNotNull(item("urn:atom:1"))
    }

    @Test
    fun syncOfATagSyncsOnlyItsFeeds() = io {
        feed("/rss.xml", tag = "news")
        feed("/atom.xml")
        // Only feeds tagged "news" are fetched, so the Atom entry is never stored.
        assertTrue(syncFeeds(context, feedTag = "news"))
        assertNotNull(item("rss-1"))
        assertNull(item("urn:atom:1"))
    }

    @Test
    fun previewFetchesAFeedWithoutSavingIt() = io {
        // syncFeed parses and returns the feed without storing its items, so j1 is absent
        // afterwards. On a 404 it returns null and passes the error to the callback.
        val preview = syncFeed(getFeedParser(context), server.url("/feed.json"))
        assertEquals("Json item", preview!!.items!!.single().title)
        assertNull(item("j1"))
        var error: Throwable? = null
        assertNull(syncFeed(getFeedParser(context), server.url("/missing.xml")) { error = it })
        assertNotNull(error)
    }

    @Test
    fun periodicSyncIsScheduled() {
        configurePeriodicSync(context)
        // The periodic unique work must be enqueued exactly once.
        val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(UNIQUE_PERIODIC_NAME).get()
        assertEquals(WorkInfo.State.ENQUEUED, infos.single().state)
    }
}
