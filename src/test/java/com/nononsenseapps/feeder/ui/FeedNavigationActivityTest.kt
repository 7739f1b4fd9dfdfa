/*
 * Walks the feed discovery screen. It is opened from FeedActivity's menu and given an OPML
 * directory, first from a local file and then from a URL on a local server. The list is then
 * filtered by host, and two of its feeds are previewed and added. The server answers /dir.opml
 * with OPML whose BASE placeholder is replaced by its own address, and any other path with the
 * matching TestFeedServer.DOCS document. Progress is followed through FeedNavigationViewModel's
 * list and Robolectric's dialogs, with waitFor idling the main looper between checks.
 */
package com.nononsenseapps.feeder.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.kunminx.linkage.LinkageRecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
import com.nononsenseapps.feeder.sync.TestFeedServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedNavigationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = (if (ex.requestURI.path == "/dir.opml") OPML.replace("BASE", base) else TestFeedServer.DOCS[ex.requestURI.path]!!.second).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * A getter, because the port is known only after the server has started.
     */
    private val base: String get() = "http://127.0.0.1:${server.address.port}"

    @After
    fun tearDown() {
        server.stop(0)
        closeAppDatabase(app)
    }

    /**
     * Up to 100 rounds: each idles the main looper, checks, and sleeps 100 ms if the check fails;
     * the test fails if the check never holds within about ten seconds.
     */
    private fun waitFor(check: () -> Boolean) = assertTrue((1..100).any {
        shadowOf(Looper.getMainLooper()).idle()
        check() || run { Thread.sleep(100); false }
    })

    /**
     * Flattens a view tree depth-first, root first, so dialog widgets can be found by type.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    // answers the input popup the menu item opens
    private fun Activity.menuInput(menuId: Int, text: String) {
        shadowOf(this).clickMenuItem(menuId)
        // The popup is the latest dialog. Its first EditText receives the text, and the button
        // labelled OK confirms it.
        val views = ShadowDialog.getLatestDialog().window!!.decorView.all()
        views.filterIsInstance<EditText>().first().setText(text)
        views.filterIsInstance<Button>().first { it.text == "OK" }.performClick()
    }

    @Test
    fun discoveryFromTheMenuOpensAFileOrUrlFiltersPreviewsAndAddsAFeed() {
        val feeds = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        shadowOf(feeds).clickMenuItem(R.id.action_navigation_feed)
        // Starts the activity from the intent that FeedActivity's menu click recorded.
        val activity = Robolectric.buildActivity(FeedNavigationActivity::class.java, shadowOf(feeds).nextStartedActivity).setup().get()
        val model = ViewModelProvider(activity).get(FeedNavigationViewModel::class.java)
        shadowOf(activity).clickMenuItem(R.id.action_open_opml_local)
        // The local copy points its feeds at port 1, not at the server, so the later URL load can
        // be told apart by its first feed URL.
        val file = File(app.cacheDir, "dir.opml").apply { writeText(OPML.replace("BASE", "http://127.0.0.1:1")) }
        // Answers the file picker that the menu opened with the file's URI, as a picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The OPML has three outlines with an xmlUrl, so three entries are expected.
        waitFor { model.getFeedViewList().value?.size == 3 }

        activity.menuInput(R.id.action_open_opml_net, "$base/dir.opml")
        // The network copy replaces the list, and its first feed URL now uses the server's base.
        waitFor { model.getFeedViewList().value?.firstOrNull()?.url?.toString() == "$base/rss.xml" }
        val navigation = activity.findViewById<LinkageRecyclerView<*>>(R.id.feed_linkage_navigation)!!
        // The left column of the linked lists holds two entries for this OPML.
        assertEquals(2, (navigation.getChildAt(0) as RecyclerView).adapter!!.itemCount)
        // Excluding example.org removes "Elsewhere" and leaves the two feeds on the local server.
        activity.menuInput(R.id.action_host_exclude, "example.org")
        assertEquals(listOf("Rss Test", "Json Test"), model.getFeedViewList().value!!.map { it.title })

        @Suppress("UNCHECKED_CAST")
        val items = (navigation.getChildAt(1) as RecyclerView).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Positions 1 and 3 of this right-hand adapter are the two remaining feeds.
        assertEquals(4, items.itemCount)
        for ((position, path) in listOf(1 to "rss.xml", 3 to "feed.json")) { // the JSON Feed has no feed_url
            // The row is created and bound by hand, without layout, and its click opens a preview
            // dialog.
            items.createViewHolder(navigation, items.getItemViewType(position)).also { items.bindViewHolder(it, position) }.itemView.performClick()
            waitFor { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.button_add_feed) != null } == true }
            val preview = ShadowDialog.getLatestDialog()
            assertEquals(if (position == 1) "Rss Test" else "Json Test", preview.findViewById<TextView>(R.id.textView_feedName)!!.text.toString())
            preview.findViewById<View>(R.id.button_add_feed)!!.performClick()
            // Each add is confirmed by finding a stored feed under the served URL; for the JSON
            // Feed, that is the URL it was fetched from.
            waitFor { io { AppDatabase.getInstance(app).feedDao().loadFeedWithUrl("$base/$path") } != null }
        }
    }

    companion object {
        /**
         * BASE is replaced with the server address. The tech outline nests Rss Test and Elsewhere,
         * and only Elsewhere points away from the local server, which makes it the one the host
         * filter removes.
         */
        const val OPML = """<?xml version="1.0"?><opml version="1.1"><body><outline title="tech">
<outline title="Rss Test" xmlUrl="BASE/rss.xml"/><outline title="Elsewhere" xmlUrl="http://example.org/feed"/></outline>
<outline title="Json Test" xmlUrl="BASE/feed.json"/></body></opml>"""
    }
}
