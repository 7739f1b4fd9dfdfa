/*
 * Robolectric tests that use the app's main feed screen the way a user would and check the item
 * media actions from end to end. The helper rows puts one feed and one item per enclosure path
 * into the database. It then starts FeedActivity and lays out its list, so each row holder can be
 * looked up by title. menu long-presses a row and clicks through its context dialogs by item id. A
 * local HTTP server answers every path with the five bytes "media", and the enclosure links point
 * at it. Each test ends by stopping that server and closing the app database.
 */
package com.nononsenseapps.feeder.ui.feed

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
import com.nononsenseapps.feeder.tts.TtsService
import com.nononsenseapps.feeder.ui.EditFavoriteActivity
import com.nononsenseapps.feeder.ui.EditFeedActivity
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.video.GPVideoPlayerActivity
import com.nononsenseapps.feeder.ui.qr.GenerateQRCodeActivity
import com.sun.net.httpserver.HttpServer
import ir.siaray.downloadmanagerplus.classes.Downloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.InetSocketAddress
import java.net.URL

/** Item actions on enclosures, read-aloud and QR codes, driven from the app's item list and reader. */
@RunWith(RobolectricTestRunner::class)
class ItemMediaJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Binding to port 0 lets the OS pick a free port, and url reads that port back, so the links
     * work whatever port is chosen. Every request, whatever its path, gets status 200 and a body
     * of exactly the 5 bytes of "media"; the download test later reads these bytes back from the
     * stored file.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> ex.sendResponseHeaders(200, 5); ex.responseBody.use { it.write("media".toByteArray()) } }
        start()
    }
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"
    private lateinit var activity: FeedActivity

    @After
    fun tearDown() {
        // stop(0) closes the server without waiting for exchanges that are still open.
        server.stop(0)
        closeAppDatabase(app)
    }

    /**
     * The sleep gives background work time to finish, and idling the main looper then runs
     * whatever that work posted back, such as list updates.
     */
    private fun idle() {
        Thread.sleep(300) // database work runs on IO
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the app on its item list holding an item "T<i>" per enclosure; returns the list rows by title. */
    private fun rows(vararg enclosures: String): Map<String, AbstractFeedItemHolder> {
        val db = AppDatabase.getInstance(app)
        // io runs the Room call off the main thread and returns its result, here the new feed's
        // id, which every seeded item is linked to.
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"))) }
        // Titles follow the argument index, so rows("/v.mp4", "/a.mp3") gives T0 for the video and
        // T1 for the audio; the enclosure path also serves as the item's guid.
        enclosures.forEachIndexed { i, e ->
            io { db.feedItemDao().upsert(FeedItem(guid = e, feedId = feedId, title = "T$i", plainTitle = "T$i", link = "https://t.example/$i",
                description = "<p>Hello <b>world</b> $i</p><p>Bye</p>", enclosureLink = url(e))) }
        }
        activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        // Two rounds give time for work that the first round posted and that starts more
        // background work of its own.
        idle(); idle()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)!!
        // Robolectric does no real layout pass, so the list is measured and laid out by hand.
        // RecyclerView creates holders only for rows that fit, and the 4000-pixel height leaves
        // room for every seeded row to be bound as a child.
        list.measure(0, 0); list.layout(0, 0, 800, 4000)
        // Only laid-out children are read, so a row that did not fit would be missing from the map
        // and the caller's !! would fail.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as AbstractFeedItemHolder }
            .associateBy { it.rssItem!!.plainTitle }
    }

    /** Long-presses the row and clicks through its context menu (and submenus) by item ids. */
    private fun menu(row: AbstractFeedItemHolder, vararg ids: Int) {
        // The long-press opens a dialog whose list holds MenuItems. Each id picks the matching
        // entry from the latest dialog, so a submenu id must follow the id that opens it, e.g.
        // feed_enclosure then action_pre_download_enclosure.
        row.view.performLongClick()
        ids.forEach { id ->
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // first throws NoSuchElementException when no entry has the id, which fails the test
            // at that step.
            list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
            idle()
        }
    }

    @Test
    fun enclosureDownloadFromListMenuIsCancelledThenStoredThenDeleted() {
        val row = rows("/a.mp3")["T0"]!!
        val link = url("/a.mp3")
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Looks the request up afresh on each call, through the download id the app recorded for
        // the link, so it follows whichever download the app recorded last.
        fun request() = Shadow.extract<ShadowDownloadManager.ShadowRequest>(dm.getRequest(Downloader.getDownloadItem(app, link)!!.downloadId))
        menu(row, R.id.feed_enclosure, R.id.action_pre_download_enclosure)
        request().status = DownloadManager.STATUS_RUNNING // Robolectric's DownloadManager fetches nothing: the test does the system's part
        menu(row, R.id.feed_enclosure, R.id.action_cancel_pre_download_enclosure)
        assertEquals(0, LocalFileCacheManager.getDownLoadState(app, link))

        menu(row, R.id.feed_enclosure, R.id.action_pre_download_enclosure)
        // Does the download by hand: it fetches the request's URI from the local server and writes
        // those 5 bytes to the destination the app chose, creating its folders first.
        File(request().destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(URL(request().uri.toString()).readBytes())
        request().status = DownloadManager.STATUS_SUCCESSFUL
        // With the file present and the status set to successful, the cache reports state 4 and
        // hands back that file's path, and the file must hold the served body.
        assertEquals(4, LocalFileCacheManager.getDownLoadState(app, link))
        assertEquals("media", File(LocalFileCacheManager.getDownLoadUrl(app, link)).readText())
        menu(row, R.id.feed_enclosure, R.id.action_del_pre_download_enclosure)
        // Deleting brings the state back to 0, the same value it had after the cancel.
        assertEquals(0, LocalFileCacheManager.getDownLoadState(app, link))
    }

    /** Robolectric runs no services: the test creates TtsService, lets the app bind it, and starts it as the system would. */
    private fun spoken(speak: () -> Unit): List<String> {
        // create alone gives the service object without starting it; its binder is registered so
        // that the app's bindService connects to this instance.
        val service = Robolectric.buildService(TtsService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TtsService::class.java), service.get().onBind(Intent()))
        speak()
        idle()
        // The start intent the app sent is delivered by hand only after the speak action has run
        // and been idled, because the app sends it during that action.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 0)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The engine is reported ready by hand, and spokenTextList is read only after one more
        // idle, so speech queued in response to onInit is included.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        return tts.spokenTextList
    }

    @Test
    fun readAloudFromListSpeaksTitlesFromTheItemOn() {
        val rows = rows("/a.mp3", "/b.mp3")
        // Reading starts at the picked row T1 and goes on to T0, and the expected strings are the
        // exact text the app builds for each title.
        assertEquals(listOf("T1... , ... , ... \n ...,\n", "T0... , ... , ... \n ...,\n"), spoken { menu(rows["T1"]!!, R.id.action_tts) })
    }

    @Test
    fun readAloudFromReaderSpeaksTheItemsPlainText() {
        val rows = rows("/a.mp3", "/b.mp3")
        // A plain click opens the item in the reader, and its speak button is then found in the
        // same activity.
        rows["T1"]!!.view.performClick()
        idle()
        // Here the spoken text is the description with its tags dropped: "<p>Hello <b>world</b>
        // 1</p><p>Bye</p>" must come out as "Hello world 1\nBye", one line per paragraph.
        assertEquals(listOf("Hello world 1\nBye"), spoken { activity.findViewById<View>(R.id.story_speak)!!.performClick() })
    }

    @Test
    fun videoEnclosureOpensInPlayerAndAudioEnclosurePlays() {
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        // ShadowMediaPlayer accepts only data sources it has media info for, so the audio URL is
        // registered with a 1000 ms duration and no preparation delay; the create listener keeps
        // the shadow of the player the app makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("/a.mp3")), ShadowMediaPlayer.MediaInfo(1000, 0))
        val rows = rows("/v.mp4", "/a.mp3")
        menu(rows["T0"]!!, R.id.feed_enclosure, R.id.action_open_enclosure)
        // A video enclosure does not play in place: the app starts the player activity, and the
        // test builds that activity from the intent to read the URL and title it loaded.
        val intent = shadowOf(activity).nextStartedActivity
        val video = Robolectric.buildActivity(GPVideoPlayerActivity::class.java, intent).setup().get()
        assertEquals(url("/v.mp4"), video.mJzvdStd.jzDataSource.currentUrl.toString())
        assertEquals("T0", video.mJzvdStd.jzDataSource.title)

        menu(rows["T1"]!!, R.id.feed_enclosure, R.id.action_open_enclosure)
        // An audio enclosure starts no activity; instead a MediaPlayer must have the audio URL and
        // be in STARTED.
        assertEquals(DataSource.toDataSource(url("/a.mp3")), player!!.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
    }

    /** Opens the QR code activity the app started and decodes its picture. */
    private fun startedQRCode(): String {
        val qr = Robolectric.buildActivity(GenerateQRCodeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        // The generated picture is read back into ARGB pixels and decoded with a QR reader, so the
        // test checks what the code holds rather than how it looks; decode throws when it finds no
        // code.
        val bitmap = (qr.barcodeImage.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun itemQRCodeFromListMenuDecodesToItsLink() {
        menu(rows("/a.mp3")["T0"]!!, R.id.action_qr_code)
        assertEquals("https://t.example/0", startedQRCode())
    }

    /** Scans [text] from the list menu, the camera scanner's stand-in returning it; returns the screen the app opens. */
    private fun scan(text: String): Intent {
        shadowOf(activity).clickMenuItem(R.id.action_new_favorite_scan_qr)
        idle()
        // The scan menu first asks for a permission. The test grants it in the shadow app and
        // answers the request with an array of zeros, PERMISSION_GRANTED for each permission.
        val perm = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*perm.requestedPermissions) // granted once, not asked again
        activity.onRequestPermissionsResult(perm.requestCode, perm.requestedPermissions, IntArray(perm.requestedPermissions.size))
        idle()
        // The app then starts the scanner for a result. The test builds that scanner activity,
        // types the text into its first child, a text field, and clicks its second child to return
        // the text.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(ScanKitActivity::class.java, request).setup().get()
        val root = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (root.getChildAt(0) as EditText).setText(text)
        root.getChildAt(1).performClick()
        // The scanner's result intent is handed back as the app's activity result for the same
        // request, and the screen the app opens from it is returned.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun sharedFeedQRCodeScannedOpensEditFeedAndPlainTextOpensEditFavorite() {
        rows("/a.mp3")
        // Picking the Tech feed in the navigation drawer makes the share menu act on that feed;
        // the drawer is laid out by hand, as the list was.
        val drawer = activity.findViewById<RecyclerView>(R.id.navdrawer_list)!!
        drawer.measure(0, 0); drawer.layout(0, 0, 800, 4000)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { it.findViewById<TextView>(R.id.feed_name).text == "Tech" }.performClick()
        idle()
        shadowOf(activity).clickMenuItem(R.id.action_share_feed)
        idle()
        // The code that the share action generated is scanned back in. A feed code opens
        // EditFeedActivity with the feed's URL, while plain text opens EditFavoriteActivity with
        // the whole text.
        val edit = scan(startedQRCode())
        assertEquals(EditFeedActivity::class.java.name, edit.component!!.className)
        assertEquals("http://t.example/rss", edit.getStringExtra(Intent.EXTRA_TEXT))
        val favorite = scan("see https://t.example/x")
        assertEquals(EditFavoriteActivity::class.java.name, favorite.component!!.className)
        assertEquals("see https://t.example/x", favorite.getStringExtra(Intent.EXTRA_TEXT))
    }
}
