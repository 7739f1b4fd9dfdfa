/*
 * Shares a link to EditFavoriteActivity as a text/plain send intent and checks that it becomes an
 * item in the Favorites feed, id -1. The item must carry the page's title and link, and the page's
 * article text as its description. A local server supplies the page, and WorkManager runs on a
 * synchronous executor. waitFor polls until the title loads, the activity finishes and the
 * full-text step is done. The server and the database are closed after each test.
 */
package com.nononsenseapps.feeder.ui

import android.content.Intent
import android.view.View
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.mobile.ui.waitFor
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditFavoriteActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only /page is served; its title and article paragraph are what the assertions look for.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/page") { ex ->
            val bytes = "<html><head><title>Cats page</title></head><body><article><p>All about cats</p></article></body></html>".toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        closeAppDatabase(app)
    }

    @Test
    fun sharedLinkBecomesAFavoriteWithPageTitleAndFullText() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val dao = AppDatabase.getInstance(app).feedItemDao()
        // The Favorites feed has to exist with id -1 before an item can be saved into it.
        io { AppDatabase.getInstance(app).feedDao().insert(Feed(-1L, "Favorites", "Favorites", URL("http://localhost/-1"))) }
        val link = "http://127.0.0.1:${server.address.port}/page"
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        val activity = Robolectric.buildActivity(EditFavoriteActivity::class.java, intent).setup().get()
        // The title field fills in only after the page has been fetched.
        waitFor(200) { activity.textTitle.text.toString() == "Cats page" }
        activity.findViewById<View>(R.id.imageButton_ok).performClick()
        waitFor(200) { activity.isFinishing }
        // The wait ends once the stored item's fullTextSync reads false; only then is the
        // description checked for the article text.
        waitFor(200) { io { dao.loadFeedItem(activity.feedItemId) }?.fullTextSync == false }
        val item = io { dao.loadFeedItem(activity.feedItemId) }!!
        assertEquals(listOf("Cats page", link, -1L), listOf(item.title, item.link, item.feedId))
        assertTrue(item.description.contains("All about cats"))
    }
}
