/*
 * Drives FeedActivity's options menu the way a user would, then checks the results in the database
 * through feedDao and in the drawer rows. The menuForm helper opens the activity a menu item
 * starts, fills its form, presses OK and hands the result back. The menuFile helper answers a file
 * picker with a local file. Each test gets a fresh activity in start(), built after a test
 * WorkManager is in place, and the database is closed after it. Background work is waited out by
 * settle() and this class's own waitFor, which sleep and then idle the main looper.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.testing.WorkManagerTestInitHelper
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.ui.EditFavoriteActivity
import com.nononsenseapps.feeder.ui.EditFeedActivity
import com.nononsenseapps.feeder.ui.feed.AbstractFeedFragment
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The add/edit/delete, favorite and OPML jobs, driven from FeedActivity's menu
@RunWith(RobolectricTestRunner::class)
class FeedEditJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val feedDao by lazy { AppDatabase.getInstance(app).feedDao() }
    private lateinit var activity: FeedActivity

    @Before
    fun start() {
        // This must run before the activity is built, so that any work the activity or its jobs
        // enqueue goes to the test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        settle()
    }

    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Five rounds of a 100 ms sleep followed by a main-looper idle, about half a second, so
     * background database writes can post back and run.
     */
    private fun settle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Retries settle() up to 100 times, at most about 50 seconds, and stops at the first true
     * check; the assertion fails only if no try succeeds.
     */
    private fun waitFor(check: () -> Boolean) = assertTrue((1..100).any { settle(); check() })

    private fun rows(): List<View> {
        settle()
        // The drawer list is looked up again on each call, so it reflects the latest rows after
        // settle().
        val list = activity.findViewById<RecyclerView>(R.id.navdrawer_list)!!
        list.measure(0, 0); list.layout(0, 0, 800, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // drawer rows: name to unread count
    private fun drawer() = rows().associate { it.text(R.id.feed_name) to it.text(R.id.feed_unreadcount) }

    // opens the activity the menu item starts, lets [fill] edit its form, saves and hands the result back
    private inline fun <reified A : Activity> menuForm(menuId: Int, fill: A.() -> Unit): A {
        // The form activity is never launched for real: the intent the click recorded is built by
        // hand with Robolectric.
        shadowOf(activity).clickMenuItem(menuId)
        val started = shadowOf(activity).nextStartedActivityForResult
        // Fails early if the menu item opened a different screen than the type the caller expects.
        assertEquals(A::class.java.name, started.intent.component!!.className)
        val form = Robolectric.buildActivity(A::class.java, started.intent).setup().get()
        settle()
        form.fill()
        form.findViewById<View>(R.id.imageButton_ok)!!.performClick()
        // Pressing OK on a valid form must finish it; an invalid form stays open and this wait
        // times out.
        waitFor { form.isFinishing }
        // The result goes back to FeedActivity only when the form was started with a request code,
        // which is 0 or more here; otherwise nothing is delivered.
        if (started.requestCode >= 0) shadowOf(activity).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        return form
    }

    /**
     * Walks from the nav host to its current child fragment; the cast fails if the shown screen is
     * not a feed list.
     */
    private fun listFeedId() = (activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as AbstractFeedFragment).feedId

    private fun Activity.set(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /**
     * Clicks the menu item, then answers the picker it started with RESULT_OK and a file Uri, so
     * the import or export job works on that local file.
     */
    private fun menuFile(menuId: Int, file: File) = shadowOf(activity).clickMenuItem(menuId).also {
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun feedAddedFromTheMenuIsShownEditedCopiedAndDeleted() {
        shadowOf(activity).clickMenuItem(R.id.action_add)
        val blank = Robolectric.buildActivity(EditFeedActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        // OK on a blank form must neither save nor finish the form; the next two lines check for
        // the URL error and an empty feed table.
        blank.findViewById<View>(R.id.imageButton_ok)!!.performClick(); settle()
        assertEquals(listOf(false, "Feed URL"), listOf(blank.isFinishing, blank.findViewById<EditText>(R.id.feed_url)!!.error))
        assertEquals(listOf<Feed>(), io { feedDao.loadSubscribeFeeds() })
        menuForm<EditFeedActivity>(R.id.action_add) {
            set(R.id.feed_url, "http://127.0.0.1:1/rss.xml")
            set(R.id.feed_title, "Mine")
            set(R.id.feed_tag, "News")
            findViewById<CheckBox>(R.id.feed_sync)!!.isChecked = false
            set(R.id.feed_sync_period, "30")
        }
        assertTrue(drawer().keys.containsAll(listOf("News", "Mine")))
        val feed = io { feedDao.loadFeedWithUrl("http://127.0.0.1:1/rss.xml") }!!
        assertEquals(listOf(false, 30), listOf(feed.syncAble, feed.sync_period))
        // After saving, the feed list is expected to switch to the new feed.
        assertEquals(feed.id, listFeedId())

        menuForm<EditFeedActivity>(R.id.action_edit_feed) { set(R.id.feed_title, "Yours") }
        // The edit changes only the title, which lands in customTitle, while the tag "News" is
        // kept.
        assertEquals(listOf("Yours", "News"), io { feedDao.loadFeed(feed.id)!! }.run { listOf(customTitle, tag) })
        assertTrue(drawer().containsKey("Yours"))
        menuForm<EditFeedActivity>(R.id.action_add_templated) { set(R.id.feed_url, "http://127.0.0.1:1/b"); set(R.id.feed_title, "Copy") }
        // The templated copy sets only its URL and title, yet it takes its tag from the feed being
        // shown.
        assertEquals("News", io { feedDao.loadFeedWithUrl("http://127.0.0.1:1/b")!!.tag })
        rows().first { it.text(R.id.feed_name) == "Copy" }.performLongClick()
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(menu).adapter
        // The delete item is found by its label rather than by position, so the menu's order does
        // not matter.
        shadowOf(menu).clickOnItem((0 until items.count).first { items.getItem(it).toString() == "Delete feed" })
        assertTrue(!drawer().containsKey("Copy"))

        shadowOf(activity).clickMenuItem(R.id.action_delete_feed)
        assertTrue(!drawer().containsKey("Yours"))
        assertEquals(null, io { feedDao.loadFeed(feed.id) })
        // Once the shown feed is deleted, the list is expected to fall back to feed id -200.
        assertEquals(-200L, listFeedId())
    }

    @Test
    fun favoriteAddedFromTheMenuIsSavedAndCounted() {
        val form = menuForm<EditFavoriteActivity>(R.id.action_new_favorite) {
            set(R.id.favorite_title, "Buy milk")
            set(R.id.favorite_memo, "two litres")
        }
        val item = io { AppDatabase.getInstance(app).feedItemDao().loadFeedItem(form.feedItemId) }!!
        // A favorite made from the menu stores its memo as plainSnippet and gets feedId -1.
        assertEquals(listOf("Buy milk", "two litres", -1L), listOf(item.title, item.plainSnippet, item.feedId))
        assertEquals("1", drawer()["Favorites"])
        // Showing the Memo row first makes the next new favorite get feedId -6, with its memo
        // stored in description.
        rows().first { it.text(R.id.feed_name) == "Memo" }.performClick(); settle()
        val memo = menuForm<EditFavoriteActivity>(R.id.action_new_favorite) { set(R.id.favorite_memo, "call Bob") }
        assertEquals(listOf(-6L, "call Bob"), io { AppDatabase.getInstance(app).feedItemDao().loadFeedItem(memo.feedItemId) }!!.run { listOf(feedId, description) })
    }

    @Test
    fun opmlImportedFromTheMenuAddsTaggedFeedsOnceAndExportsBack() {
        // "Old" shares its URL with the first OPML outline, so the import must update it rather
        // than add a second row: the wait at 205 checks for exactly three feeds.
        io { feedDao.upsert(Feed(title = "Old", url = URL("http://example.com/a"), tag = "old")) }
        val input = File(app.cacheDir, "in.opml").apply {
            writeText("""<?xml version="1.0"?><opml version="1.1"><head><title>t</title></head><body>
<outline title="news" text="news"><outline title="A &amp; B" type="rss" xmlUrl="http://example.com/a"/><outline text="C" xmlUrl="http://example.com/c"/></outline>
<outline title="Loose" xmlUrl="http://example.com/l"/></body></opml>""")
        }
        // Compared as a set, so the order in which the DAO returns feeds does not matter.
        fun feeds() = io { feedDao.loadSubscribeFeeds() }.map { Triple(it.title, it.url.toString(), it.tag) }.toSet()
        menuFile(R.id.action_opml_import, input)
        waitFor { feeds().size == 3 }
        val imported = feeds()
        // The &amp; entity is decoded, C takes its text as its title, nested outlines get the
        // parent's title as their tag, and a top-level outline gets an empty tag.
        assertEquals(setOf(Triple("A & B", "http://example.com/a", "news"), Triple("C", "http://example.com/c", "news"),
            Triple("Loose", "http://example.com/l", "")), imported)
        assertTrue(drawer().keys.containsAll(listOf("news", "A & B", "C", "Loose")))

        val output = File(app.cacheDir, "out.opml")
        menuFile(R.id.action_opml_export, output)
        waitFor { output.length() > 0 }
        // Every feed is deleted before the exported file is imported back, so equal sets show the
        // export kept each title, URL and tag.
        io { feedDao.loadSubscribeFeeds().forEach { feedDao.deleteFeed(it) } }
        menuFile(R.id.action_opml_import, output)
        waitFor { feeds().size == 3 }
        assertEquals(imported, feeds())
    }
}
