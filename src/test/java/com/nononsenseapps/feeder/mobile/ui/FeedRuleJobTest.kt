/*
 * Tests feed rules end to end: adding one from a drawer row's context menu and applying it during
 * a sync, then listing a feed's rules in FeedRuleListActivity to disable, edit and delete them. It
 * also covers the quick title ad rule and the rule editor opened from a list item, and the editor
 * view model on its own. Rows, context menus and the editor dialog are reached with the row,
 * contextMenuClick and editor helpers. These wait through the shared top-level waitFor. A
 * TestFeedServer serves the feed for sync, and tearDown closes it and the database.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.view.MenuItem
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.feed.FeedFragment
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.sync.TestFeedServer
import com.nononsenseapps.feeder.sync.local.syncFeeds
import com.nononsenseapps.feeder.ui.feed.AbstractFeedItemHolder
import com.nononsenseapps.feeder.ui.rule.FeedRuleEditorDialog
import com.nononsenseapps.feeder.ui.rule.FeedRuleEditorViewModel
import com.nononsenseapps.feeder.ui.rule.FeedRuleListActivity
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedRuleJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db by lazy { AppDatabase.getInstance(app) }
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private val server = TestFeedServer()

    @After
    fun tearDown() {
        server.close()
        closeAppDatabase(app)
    }

    private fun start() = Robolectric.buildActivity(FeedActivity::class.java).setup().get()

    /**
     * Each try measures and lays out again, because rows show up only after asynchronous loads; it
     * returns the first row that matches check.
     */
    private fun RecyclerView.row(check: (View) -> Boolean): View {
        var row: View? = null
        waitFor {
            measure(0, 0); layout(0, 0, 800, 4000)
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull(check); row != null
        }
        return row!!
    }

    // a row's context menu as the framework shows it: a list dialog of the items
    private fun contextMenuClick(row: View, itemId: Int) {
        row.showContextMenu()
        // The framework may show the menu as a dialog with an android.R.id.list, or as an
        // AlertDialog; either way the list of items is taken from the latest dialog.
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(android.R.id.list)
            ?: (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        // The item is picked by menu id, not position, and first() throws if the menu lacks that
        // id.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches the activity's fragments and their child fragments, since the editor dialog may be
     * added to either manager.
     */
    private fun editor(activity: AppCompatActivity): View {
        var dialog: FeedRuleEditorDialog? = null
        waitFor {
            dialog = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<FeedRuleEditorDialog>().firstOrNull()
            // The wait holds until the feed spinner has more than one entry, so the feed choices
            // have loaded before a test edits the form.
            dialog?.view?.findViewById<Spinner>(R.id.feed_selected)?.adapter?.count?.let { it > 1 } == true
        }
        return dialog!!.requireView()
    }

    @Test
    fun ruleAddedFromTheDrawerIsKeptForItsFeedAndAppliedAtSync() {
        // Resetting the shared instance keeps rules cached by an earlier test from affecting this
        // sync.
        RuleManager.INSTANCE = null // caches rules per feed id
        // insert returns the new row id, which is written back to the feed so later lookups use
        // it.
        val feed = io { Feed(title = "Rss", url = server.url("/rss.xml")).also { it.id = db.feedDao().insert(it) } }
        val activity = start()
        contextMenuClick(activity.findViewById<RecyclerView>(R.id.navdrawer_list)
            .row { it.findViewById<TextView>(R.id.feed_name).text == "Rss" }, R.id.action_add_rule)
        val editor = editor(activity)
        editor.findViewById<EditText>(R.id.feed_rule_title).setText("Ads")
        editor.findViewById<EditText>(R.id.feed_rule_content).setText("Sponsored")
        editor.findViewById<Spinner>(R.id.feed_rule_action).setSelection(2) // mark read
        editor.findViewById<View>(R.id.save).performClick()
        // A single stored rule shows the save completed before the sync at 320 starts.
        waitFor { io { db.feedRuleDao().listWithFeed(feed.id) }.size == 1 }

        io { syncFeeds(app, feed.id) }
        // After the sync, the test expects item rss-2 to be marked read by the rule and rss-1 to
        // stay unread.
        assertFalse(io { db.feedItemDao().loadFeedItemByGuid("rss-2") }!!.unread)
        assertTrue(io { db.feedItemDao().loadFeedItemByGuid("rss-1") }!!.unread)
    }

    @Test
    fun rulesOfAFeedAreListedFromTheDrawerThenDisabledEditedAndDeleted() {
        val feedId = io { db.feedDao().insert(Feed(title = "Blog", url = URL("http://b.example/rss"))) }
        io { db.feedRuleDao().insert(FeedRule(title = "Ads", feedId = feedId, ruleValue = "buy")) }
        val feedActivity = start()
        contextMenuClick(feedActivity.findViewById<RecyclerView>(R.id.navdrawer_list)
            .row { it.findViewById<TextView>(R.id.feed_name).text == "Blog" }, R.id.action_show_rules)
        // The drawer action starts the rule list with a plain intent, which is replayed here to
        // build that activity.
        val intent = shadowOf(feedActivity).nextStartedActivity
        val activity = Robolectric.buildActivity(FeedRuleListActivity::class.java, intent).setup().get()
        // The rule list is the first child of the content view.
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        val row = list.row { true }
        // The row's subtitle shows the title of the feed the rule belongs to.
        assertEquals("Blog", row.findViewById<TextView>(R.id.feed_rule_sub).text)

        row.findViewById<View>(R.id.feed_rule_able).performClick()
        // The toggle is saved in the background, so the test waits until the rule is listed as
        // disabled.
        waitFor { io { db.feedRuleDao().listWithFeed(feedId, able = false) }.size == 1 }

        row.performClick()
        val editor = editor(activity)
        // The editor loads the rule asynchronously, so the title is awaited before any field is
        // edited.
        waitFor { editor.findViewById<EditText>(R.id.feed_rule_title).text.toString() == "Ads" }
        editor.findViewById<EditText>(R.id.feed_rule_content).setText("buy now")
        editor.findViewById<View>(R.id.save).performClick()
        // the rule stays with its feed
        waitFor { io { db.feedRuleDao().listWithFeed(feedId, able = false) }.singleOrNull()?.ruleValue == "buy now" }

        contextMenuClick(list.row { true }, R.id.action_delete)
        // The adapter empties only once the deletion reaches it.
        waitFor { activity.adapter.itemCount == 0 }
    }

    @Test
    fun quickTitleAdRuleAndTheRuleEditorFromAnItem() {
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"))) }
        io { db.feedItemDao().upsert(FeedItem(guid = "ad", title = "Win a prize", plainTitle = "Win a prize", feedId = feedId)) }
        val activity = start()
        val fragment = activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as FeedFragment
        val row = fragment.recyclerView.row { true }
        val holder = fragment.recyclerView.getChildViewHolder(row) as AbstractFeedItemHolder
        // Calls the holder's menu handler directly with a fake item, which needs no shown popup.
        holder.onMenuItemClick(RoboMenuItem(R.id.action_ad_rule_title))
        waitFor { io { db.feedRuleDao().listWithFeed(feedId) }.isNotEmpty() }
        with(io { db.feedRuleDao().listWithFeed(feedId) }.single()) {
            // The quick rule takes the item's title as its value, with action feed -4 and the
            // ad-click flag set.
            assertEquals(listOf("Win a prize", -4L, true), listOf(ruleValue, actionFeedId, adClick))
        }

        holder.onMenuItemClick(RoboMenuItem(R.id.action_add_rule))
        val editor = editor(activity)
        // The editor opened from an item starts with the item's title in the content field; saving
        // it adds a second rule.
        assertEquals("Win a prize", editor.findViewById<EditText>(R.id.feed_rule_content).text.toString())
        editor.findViewById<View>(R.id.save).performClick()
        waitFor { io { db.feedRuleDao().listWithFeed(feedId) }.size == 2 }
    }

    @Test
    fun ruleEditorViewModelBrowsesTheSavedRulesFromItsFirstCall() {
        io { db.feedRuleDao().insert(FeedRule(title = "Ads", ruleValue = "buy")) }
        val editor = FeedRuleEditorViewModel(app)
        // moveFirst right after construction must already find the rule saved without a feed.
        editor.moveFirst()
        assertEquals("Ads", editor.currentElement.title)
    }
}
