/*
 * Drives the app's built-in HTTP server over real loopback connections. RssServer.start and
 * HttpService bring it up on PortNumber; the tests then request feed, search, OPML and Fever API
 * paths and check both the replies and the Room database. Shutdown is tested through the
 * notification receiver and the quick-settings tile, and closed() confirms that the port stops
 * accepting connections. The database is closed after each test, so the next test gets a new
 * instance.
 */
package com.nononsenseapps.feeder.net

import android.content.Intent
import androidx.preference.PreferenceManager
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.mustExist
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.model.RssNotificationBroadcastReceiver
import com.nononsenseapps.feeder.tile.HttpTileService
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RssServerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Sends a GET, or a POST when a body is given, and returns the whole reply as text. A
     * non-success status makes inputStream throw, so this helper is used only where success is
     * expected.
     */
    private fun http(path: String, json: String? = null, type: String = "application/json"): String {
        val c = URL("http://127.0.0.1:$PortNumber$path").openConnection() as HttpURLConnection
        // Timeouts keep a test from hanging if the server stops answering.
        c.connectTimeout = 5000
        c.readTimeout = 10000
        // no pooled connection to a stopped server (it keeps them open) reaches the next test
        c.setRequestProperty("Connection", "close")
        // Writing a body turns the request into a POST. The content type defaults to JSON, and the
        // Fever calls pass form encoding instead.
        json?.let {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return c.inputStream.use { String(it.readBytes()) }
    }

    // the listener closes on the server's own thread
    private fun closed() = (1..20).any { Thread.sleep(100); runCatching { Socket("127.0.0.1", PortNumber).close() }.isFailure }

    @Test
    fun servesFeedsOpmlAndNewFavoritesUntilStoppedFromTheNotification() {
        val db = AppDatabase.getInstance(app)
        val feedId = io {
            // Seeds the Favorites feed with id -1, which the /favorite/new endpoint stores into.
            db.feedDao().mustExist(Feed(-1, "Favorites", url = URL("http://localhost/-1")))
            db.feedDao().upsert(Feed(title = "Tech & news", url = URL("http://example.com/rss"), tag = "tech")).also {
                db.feedItemDao().upsert(FeedItem(guid = "g1", title = "Hello", plainTitle = "Hello", description = "<p>Hi</p>", feedId = it))
            }
        }
        RssServer.start(app)
        // RssServer.start only requests the service, so the recorded start intent is used to build
        // a real HttpService and run its start command.
        val service = Robolectric.buildService(HttpService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 0)
        try {
            // Posting a page to /favorite/new saves it as a favorite; only the start of the reply
            // is checked.
            assertTrue(http("/favorite/new", """{"url":"http://example.com/x","title":"Saved page"}""").startsWith("Feed Feed install success"))
            assertTrue(http("/rss.json").contains("\"title\":\"Saved page\""))
            assertTrue(http("/feed?id=$feedId&xml=true").contains("<title>Hello</title>"))
            // The connection is opened directly because http() would throw on the expected 404 for
            // an id with no stored feed.
            val unknown = URL("http://127.0.0.1:$PortNumber/feed?id=999").openConnection() as HttpURLConnection
            assertEquals(404, unknown.apply { readTimeout = 10000 }.responseCode)
            // The prefix "Hell" has to find the item titled "Hello".
            val found = http("/search?text=Hell&xml=true")
            assertTrue(found, found.contains("<title>Hello</title>"))
            val opml = http("/feed.opml")
            assertTrue(opml, opml.contains("<outline title=\"tech\""))
            // The ampersand is escaped in both the title and text attributes, and the feed sits
            // inside an outline named after its tag.
            assertTrue(opml, opml.contains("title=\"Tech &amp; news\" text=\"Tech &amp; news\" type=\"rss\" xmlUrl=\"http://example.com/rss\""))
        } finally {
            // Broadcasting the stop action, as the notification does, must request a stop of
            // HttpService; the shadow records that request, and it is checked before the service
            // is destroyed.
            RssNotificationBroadcastReceiver().onReceive(app, Intent("stop_http_server"))
            assertEquals(HttpService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
            service.destroy()
        }
        // After destroy, the running flag is cleared and the port stops accepting connections.
        assertFalse(RssServer.isRssServerRunning())
        assertTrue(closed())
    }

    @Test
    fun feverClientReadsGroupsFeedsItemsAndMarksItems() {
        val db = AppDatabase.getInstance(app)
        val (feedId, read, saved) = io {
            db.feedDao().mustExist(Feed(-1, "Favorites", url = URL("http://localhost/-1")))
            val feedId = db.feedDao().upsert(Feed(title = "News", url = URL("http://example.com/rss"), tag = "tech"))
            Triple(feedId, db.feedItemDao().upsert(FeedItem(guid = "g1", title = "One", feedId = feedId)), db.feedItemDao().upsert(FeedItem(guid = "g2", title = "Two", feedId = feedId)))
        }
        // commit() writes at once, so the credentials are stored before the service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_fever_username", "reader").putString("pref_fever_password", "secret").commit()
        // Started without an intent; the Fever API is served on the same port.
        val service = Robolectric.buildService(HttpService::class.java).create().startCommand(0, 0)
        val form = "application/x-www-form-urlencoded"
        val key = "api_key=d8c8d273aec1a4f076619ff922bef951" // md5 of "reader:secret"
        try {
            // A wrong password gets auth 0, and the right one gets auth 1.
            assertEquals(0, JSONObject(http("/fever?api", "action=login&username=reader&password=guess", form)).getInt("auth"))
            assertEquals(1, JSONObject(http("/fever?api", "action=login&username=reader&password=secret", form)).getInt("auth"))
            // A request without api_key is refused with auth 0 and returns no data.
            val refused = JSONObject(http("/fever?api&items&since_id=0"))
            assertEquals(0, refused.getInt("auth"))
            assertFalse(refused.has("items"))
            // An unauthenticated mark request must leave the item unchanged, so it stays unread.
            assertEquals(0, JSONObject(http("/fever?api", "mark=item&as=read&id=$read", form)).getInt("auth"))
            assertTrue(io { db.feedItemDao().loadFeedItem(read)!!.unread })
            // With the key, groups come from feed tags, and feeds_groups lists each group's feed
            // ids as a string.
            val groups = JSONObject(http("/fever?api&groups&$key"))
            assertEquals("tech", groups.getJSONArray("groups").getJSONObject(0).getString("title"))
            assertEquals("$feedId", groups.getJSONArray("feeds_groups").getJSONObject(0).getString("feed_ids"))
            assertEquals("News", JSONObject(http("/fever?api&feeds&$key")).getJSONArray("feeds").getJSONObject(0).getString("title"))
            val items = JSONObject(http("/fever?api&items&since_id=0&$key")).getJSONArray("items")
            assertEquals(listOf("One", "Two"), (0 until items.length()).map { items.getJSONObject(it).getString("title") })
            // This authenticated mark reports api_version 3 and marks the item read.
            assertEquals(3, JSONObject(http("/fever?api", "mark=item&as=read&id=$read&$key", form)).getInt("api_version"))
            val marked = JSONObject(http("/fever?api", "mark=item&as=saved&id=$saved&$key", form))
            // After the save, unread_item_ids lists only the saved item, because the other one was
            // just marked read.
            assertEquals("$saved", marked.getString("unread_item_ids"))
            assertEquals("$saved", JSONObject(http("/fever?api&saved_item_ids&$key")).getString("saved_item_ids"))
            assertFalse(io { db.feedItemDao().loadFeedItem(read)!!.unread })
            // Saving an item moves it into the Favorites feed, id -1.
            assertEquals(-1L, io { db.feedItemDao().loadFeedItem(saved)!!.feedId })
        } finally {
            // Runs even if an assertion fails, so the port is freed for the next test.
            service.destroy()
            assertTrue(closed())
        }
    }

    @Test
    fun tileTogglesTheServer() {
        // create() alone gives a tile service whose clicks switch the server.
        val tile = Robolectric.buildService(HttpTileService::class.java).create().get()
        // The first click starts the server and records a service start; the second stops it and
        // records a service stop.
        tile.onClick()
        assertTrue(RssServer.isRssServerRunning())
        assertEquals(HttpService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        tile.onClick()
        assertFalse(RssServer.isRssServerRunning())
        assertEquals(HttpService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }
}
