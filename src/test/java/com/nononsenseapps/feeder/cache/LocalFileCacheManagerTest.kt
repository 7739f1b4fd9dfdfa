/*
 * Drives LocalFileCacheManager and a feed sync against a local HTTP server, with Robolectric's
 * ShadowDownloadManager, whose request status the test sets by hand. The first test moves one
 * download through paused, successful and cancelled, checking both the state getDownLoadState
 * reports and the pre-load row in the database, then lets a second download fail. The second test
 * syncs a feed whose item has an image and an audio enclosure, and checks that the image lands in
 * the download_picture cache while the enclosure goes to the download manager. Each test starts
 * with a newly opened database and initialised MMKV.
 */
package com.nononsenseapps.feeder.cache

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.bumptech.glide.Glide
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.sync.local.syncFeeds
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import ir.siaray.downloadmanagerplus.classes.Downloader
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

@RunWith(RobolectricTestRunner::class)
class LocalFileCacheManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase
    private val dao get() = db.feedItemPreLoadItemDao()
    /**
     * Port 0 lets the system pick a free port, which url() reads back. Every path answers with
     * three bytes except /feed.xml, which serves one RSS item with an embedded image and an mp3
     * enclosure.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The length 3 sent in the headers matches the three bytes written.
        createContext("/") { ex -> ex.sendResponseHeaders(200, 3); ex.responseBody.use { it.write("img".toByteArray()) } }
        createContext("/feed.xml") { ex ->
            val base = "http://127.0.0.1:${ex.localAddress.port}"
            val rss = """<rss version="2.0"><channel><title>f</title><item><title>t</title><guid>g</guid>
<description>&lt;img src="$base/i.png"/&gt;</description><enclosure url="$base/b.mp3" type="audio/mpeg"/></item></channel></rss>""".toByteArray()
            ex.sendResponseHeaders(200, rss.size.toLong()); ex.responseBody.use { it.write(rss) }
        }
        start()
    }
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun setUp() {
        // Closes any database an earlier test left open, so getInstance opens a new one.
        closeAppDatabase(context)
        db = AppDatabase.getInstance(context)
        MMKV.initialize(context)
    }

    @After
    fun tearDown() {
        server.stop(0)
        closeAppDatabase(context)
    }

    /**
     * Inserts a feed with both pre-download switches on, one item and a pre-load row for the url,
     * and returns the pre-load row's id.
     */
    private fun row(url: String, enclosure: Boolean = true): Long = io {
        val feedId = db.feedDao().insert(Feed(title = "f", url = URL("$url.feed"), preDownload = true, imagePreDownload = true))
        val itemId = db.feedItemDao().insertFeedItem(FeedItem(guid = url, feedId = feedId))
        dao.insert(FeedItemPreLoadItem(itemId = itemId, preLoadUrl = url, isEnclosure = enclosure))
    }

    private fun driveTo(url: String, status: Int) {
        // Finds the download id Downloader recorded for the url, sets that request's status, then
        // runs a second of main-looper work so main-thread code that reads the status can see the
        // change.
        val dm = shadowOf(context.getSystemService(DownloadManager::class.java))
        Shadow.extract<ShadowDownloadManager.ShadowRequest>(dm.getRequest(Downloader.getDownloadItem(context, url)!!.downloadId)).status = status
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun downloadPausedThenCompletedThenCancelled() {
        val url = url("/a.mp3")
        val id = row(url)
        LocalFileCacheManager(context).startDownLoadFile(url)
        driveTo(url, DownloadManager.STATUS_PAUSED)
        // While paused, both the reported state and the stored row read 5.
        assertEquals(5, LocalFileCacheManager.getDownLoadState(context, url))
        assertEquals(5, io { dao.get(id)!!.state })
        driveTo(url, DownloadManager.STATUS_SUCCESSFUL)
        // After success the reported state is 4, and the pre-load row is gone.
        assertEquals(4, LocalFileCacheManager.getDownLoadState(context, url))
        assertNull(io { dao.get(id) })
        downloadComplete(url) // the system's broadcast, on the main thread
        LocalFileCacheManager(context).cancelDownLoadFile(url)
        // After cancelling, the reported state is back to 0.
        assertEquals(0, LocalFileCacheManager.getDownLoadState(context, url))

        val failing = url("/b.mp3")
        val failed = row(failing)
        // This download is started with Downloader directly rather than through
        // LocalFileCacheManager, with the url as its token and download as its directory.
        Downloader(context).apply { mUrl = failing; mToken = failing; mDestinationDir = "download" }.start()
        driveTo(failing, DownloadManager.STATUS_FAILED)
        downloadComplete(failing)
        var tries = 0
        // Polls the row every 50 ms, at most 50 times (about 2.5 s), before asserting the state
        // -99.
        while (io { dao.get(failed)!!.state } != -99 && tries++ < 50) Thread.sleep(50)
        assertEquals(-99, io { dao.get(failed)!!.state })
    }

    private fun downloadComplete(url: String) {
        // Sends the completion broadcast with the download id, then idles the main looper so
        // receivers registered for it run.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Downloader.getDownloadItem(context, url)!!.downloadId))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun syncOfAPreloadFeedDownloadsItsEnclosureAndItsImageIntoPicturePartition() {
        // SynchronousExecutor makes WorkManager run enqueued work on the thread that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        io { db.feedDao().insert(Feed(title = "f", url = URL(url("/feed.xml")), preDownload = true, imagePreDownload = true)) }
        Glide.tearDown() // an earlier test's Glide keeps its own cache directory
        assertTrue(io { syncFeeds(context) })
        val image = url("/i.png")
        var tries = 0
        // Waits, for up to 100 rounds of main-looper idling and 50 ms sleeps, until no pre-load
        // row for the image remains.
        while (io { dao.findPreDownLoadItemCount(image) } > 0 && tries++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(0, io { dao.findPreDownLoadItemCount(image) })
        // The enclosure's row stays, and a download record exists for it, while the image's row is
        // gone.
        assertEquals(1, io { dao.findPreDownLoadItemCount(url("/b.mp3")) })
        assertNotNull(Downloader.getDownloadItem(context, url("/b.mp3")))
        // At least one file other than the cache journal is in the picture partition's directory,
        // so the image was written there.
        assertTrue(File(context.cacheDir, "download_picture").list()!!.any { it != "journal" })
    }
}
