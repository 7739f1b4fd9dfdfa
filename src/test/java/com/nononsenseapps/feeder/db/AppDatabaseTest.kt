/*
 * Tests opening AppDatabase new and upgrading a hand-built version-5 SQLite file, and defines two
 * helpers that other database tests use. closeAppDatabase resets the singleton through reflection
 * so that the next getInstance opens the file again. io runs Room calls on the IO dispatcher and
 * blocks until they finish. Each test closes the database afterwards.
 */
package com.nononsenseapps.feeder.db

import android.database.sqlite.SQLiteDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.DATABASE_NAME
import com.nononsenseapps.feeder.db.room.mustExist
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    @Test
    fun freshDatabaseOpensAtVersion29AndTakesTheSystemFeeds() = io {
        val db = AppDatabase.getInstance(app)
        // A new file opens at schema version 29.
        assertEquals(29, db.openHelper.writableDatabase.version)
        // mustExist runs for every id in SYSTEM_FEED_LIST, then again for -1 with other titles.
        // The name read back for -1 is still "f-1", so the second call leaves an existing feed as
        // it was.
        SYSTEM_FEED_LIST.forEach { db.feedDao().mustExist(Feed(it, "f$it", "f$it", URL("http://localhost/$it"))) }
        db.feedDao().mustExist(Feed(-1, "again", "again", URL("http://localhost/again")))
        assertTrue(SYSTEM_FEED_LIST.all { db.feedDao().isExitsFeed(it) })
        assertEquals("f-1", db.feedDao().getFeedName(-1))
    }

    @Test
    fun preRoomVersion5MigratesWithItsFeedsAndItems() {
        // Creates the directory first, so the file sits at the path AppDatabase will open.
        val file = app.getDatabasePath(DATABASE_NAME).apply { parentFile?.mkdirs() }
        // Builds the old schema by hand: feed 3 tagged news with a custom title and notify set,
        // and one item in it with an mp3 enclosure link, marked as version 5.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE Feed (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, tag TEXT, customtitle TEXT, notify INTEGER)")
            it.execSQL("CREATE TABLE FeedItem (_id INTEGER PRIMARY KEY, guid TEXT, title TEXT, description TEXT, plaintitle TEXT, plainsnippet TEXT, imageurl TEXT, enclosurelink TEXT, author TEXT, pubdate TEXT, link TEXT, unread INTEGER, notified INTEGER, feed INTEGER)")
            it.execSQL("INSERT INTO Feed VALUES (3, 'Blog', 'http://example.com/rss', 'news', 'My blog', 1)")
            it.execSQL("INSERT INTO FeedItem VALUES (9, 'g1', 'Hello', '<p>Hi</p>', 'Hello', 'Hi', NULL, 'http://example.com/a.mp3', 'me', '2020-01-02T03:04:05.000Z', 'http://example.com/1', 1, 0, 3)")
            it.version = 5
        }
        // Opening upgrades the file. The checks below expect the custom title as display title,
        // notify as true, the enclosure file name taken from the link's last segment, and the pub
        // date parsed from its ISO text.
        val db = AppDatabase.getInstance(app)
        io {
        val feed = db.feedDao().loadFeeds("news").single()
        assertEquals("My blog", feed.displayTitle)
        assertTrue(feed.notify)
        val item = db.feedItemDao().loadFeedItemsInFeed(feed.id).single()
        assertEquals("Hello", item.title)
        assertEquals("a.mp3", item.enclosureFilename)
        assertEquals(2020, item.pubDate!!.year)
        assertEquals(29, db.openHelper.writableDatabase.version)
        }
    }
}

/** AppDatabase is a process-wide singleton: close it and forget it so that each test gets its own file. */
fun closeAppDatabase(app: android.content.Context) {
    // The field is static, so get(null) and set(null, …) reach it without an instance.
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    // Clearing the field after close makes the next getInstance build a new database instead of
    // handing back the closed one.
    field.set(null, null)
}

/** Room refuses the main thread, which is the test thread under Robolectric. */
fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO, block)
