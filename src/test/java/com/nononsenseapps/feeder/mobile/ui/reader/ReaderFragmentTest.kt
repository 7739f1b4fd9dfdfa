/*
 * Exercises the reader screen inside FeedActivity under Robolectric. Each test stores one feed
 * with two items in Room, starts the activity, opens the newer item from the list, and then checks
 * what the reader shows or does. Database writes go through io, and the UI is advanced by idling
 * the main looper between short sleeps because loading happens off the main thread. shown() walks
 * two fragment managers to reach the fragment currently on screen, which the assertions cast to
 * ReaderFragment or ReaderWebViewFragment.
 */
package com.nononsenseapps.feeder.mobile.ui.reader

import android.net.ConnectivityManager
import android.os.Looper
import androidx.preference.PreferenceManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.SettingProp
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
import com.nononsenseapps.feeder.mobile.ui.reader.sample.ReaderFragment
import com.nononsenseapps.feeder.ui.reader.webview.ReaderWebViewFragment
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
import org.joda.time.DateTime
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ReaderFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fetched once per test instance; closeDatabase closes it after each test.
     */
    private val db = AppDatabase.getInstance(app)
    private lateinit var activity: FeedActivity
    /**
     * Row ids of the two stored items, older first; openNewestItem fills it, and later steps
     * reload or rewrite those rows by id.
     */
    private val ids = mutableListOf<Long>()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Polls up to 20 times. Each round sleeps half a second, runs all queued main-looper work and
     * then checks until(), returning as soon as it holds; after about ten seconds it gives up
     * without failing. With the default condition it is a single sleep and idle.
     */
    private fun idle(until: () -> Boolean = { true }) {
        repeat(20) { Thread.sleep(500); shadowOf(Looper.getMainLooper()).idle(); if (until()) return }
    }

    /**
     * The activity's primary navigation fragment hosts the reader's own child fragments, and its
     * primary child is the one on screen; the `!!` throws if that host is absent.
     */
    private fun shown() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    /**
     * Trimmed so that whitespace left around rendered HTML does not affect comparisons; it throws
     * ClassCastException when something other than ReaderFragment is showing.
     */
    private fun text(id: Int) = (shown() as ReaderFragment).requireView().findViewById<TextView>(id).text.toString().trim()

    /** Two items; the list shows the newer one first; its row is clicked. */
    private fun openNewestItem(title: String, body: String, item: FeedItem = FeedItem()) {
        // Upsert returns the feed's row id, which both items use as their feedId.
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"))) }
        io {
            ids += db.feedItemDao().upsert(FeedItem(guid = "a", title = "Older", description = "<p>Old</p>", feedId = feedId))
            // The caller's item is changed in place, so extra fields it set, such as author or
            // enclosure, survive while guid, title, body, link and feed are overwritten.
            ids += db.feedItemDao().upsert(item.apply { guid = "b"; this.title = title; description = body; link = "http://t.example/b"; this.feedId = feedId })
        }
        activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        // Each poll measures and lays out the list at 800 by 4000 pixels so that its rows can
        // attach; the wait ends once both rows exist as children.
        idle { list.measure(0, 0); list.layout(0, 0, 800, 4000); list.childCount == 2 }
        list.getChildAt(0).performClick()
        // The reader counts as bound once its title text is non-empty.
        idle { (shown() as? ReaderFragment)?.titleTextView?.text?.isNotEmpty() == true }
    }

    @Test
    fun clickedRowOpensTheItemInTheReader() {
        val item = FeedItem(author = "Ann", pubDate = DateTime(2024, 5, 6, 7, 8), wordCount = 3, enclosureLink = "http://t.example/a.mp3")
        openNewestItem("Newer", "<p>Hello <b>world</b>, <a href=\"http://t.example/x\">link</a></p>", item)
        // The body check shows the HTML markup reduced to plain text; the word count is the stored
        // value of 3, not a count of the body's words.
        assertEquals(listOf("Newer", "Tech", "Hello world, link", "3 word"),
            listOf(R.id.story_title, R.id.story_feedtitle, R.id.story_body, R.id.story_word_count).map(::text))
        assertTrue(text(R.id.story_author).startsWith("By Ann on "))
        // The enclosure menu entry is titled with the last path segment of the enclosure link.
        assertEquals("a.mp3", activity.toolBar.menu.findItem(R.id.action_open_enclosure).title)
    }

    @Test
    fun imagesOnlyOnWifiLoadsNoImageOnAMeteredNetwork() {
        val fetched = mutableListOf<String>()
        // Port 0 lets the system pick a free port. The handler records every requested path and
        // replies 404 with no body, because only the request itself matters.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> fetched += ex.requestURI.path; ex.sendResponseHeaders(404, -1); ex.close() }
            start()
        }
        val image = { name: String -> "<p>Pic</p><p><img src=\"http://127.0.0.1:${server.address.port}/$name.png\"></p>" }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingProp.UI.PREF_IMG_ONLY_WIFI, true).apply()
        assertTrue(app.getSystemService(ConnectivityManager::class.java).isActiveNetworkMetered) // Robolectric's network: mobile
        openNewestItem("Newer", image("metered"))
        // Three more rounds give any image load the chance to reach the server while the
        // preference should block it.
        repeat(3) { idle() }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingProp.UI.PREF_IMG_ONLY_WIFI, false).apply()
        // Back returns to the list, so the next click reopens the reader with the preference now
        // turned off.
        activity.onBackPressed(); idle()
        // Both items get a body whose image has a different name, so a request for it can only
        // come from the second opening.
        io { ids.forEach { db.feedItemDao().upsert(db.feedItemDao().loadFeedItem(it)!!.apply { description = image("allowed") }) } }
        activity.findViewById<RecyclerView>(android.R.id.list).apply { measure(0, 0); layout(0, 0, 800, 4000) }.getChildAt(0).performClick()
        idle { fetched.isNotEmpty() }
        server.stop(0)
        // distinct() allows repeated requests for the allowed image; the image from the metered
        // opening must not appear at all.
        assertEquals(listOf("/allowed.png"), fetched.distinct())
    }

    @Test
    fun fabMovesToTheNextItemAndMarksItemsRead() {
        openNewestItem("Newer", "<p>New</p>")
        // The floating button moves from the newer item to the older one.
        activity.fab.mainFab.performClick()
        idle { text(R.id.story_title) == "Older" }
        assertEquals("Older" to "Old", text(R.id.story_title) to text(R.id.story_body))
        // After the move, both stored items must be marked read.
        assertEquals(listOf(false, false), io { ids.map { db.feedItemDao().loadFeedItem(it)!!.unread } })
    }

    @Test
    fun menuConvertsSimplifiedToTraditionalChinese() {
        openNewestItem("简体中文", "<p>后来发现</p>")
        // The menu click has to be handled; the converted text shows up later, so the next step
        // polls until the title changes.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_cn_to_tc))
        idle { text(R.id.story_title) != "简体中文" }
        assertEquals("簡體中文" to "後來發現", text(R.id.story_title) to text(R.id.story_body))
    }

    @Test
    fun titleOpensTheLinkInTheWebViewAndBackReturns() {
        // JavaScript is turned off first, so the later settings check shows that the preference
        // reaches the WebView.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingProp.UI.PREF_JAVASCRIPT_ENABLED, false).apply()
        openNewestItem("Newer", "<p>New</p>")
        (shown() as ReaderFragment).titleTextView.performClick()
        idle()
        val web = shown() as ReaderWebViewFragment
        // The shadow records the last URL the WebView loaded, which must be the item's link.
        assertEquals("http://t.example/b", shadowOf(web.webView).lastLoadedUrl)
        assertFalse(web.webView.settings.javaScriptEnabled)
        activity.onBackPressed()
        idle()
        // Back from the web view must restore the reader with the same item still bound.
        assertTrue(shown() is ReaderFragment)
        assertEquals("Newer", text(R.id.story_title))
    }
}
