/*
 * Exercises item tags and features from the feed list. Items are tagged from their menu, with a
 * typed tag and a tag suggested from the title; the list is then filtered by tag, unfiltered, and
 * a tag is marked hot. Features are created, set on an item, used to filter and deleted. Popups
 * are reached through the latest Robolectric dialog. The top-level waitFor, which is also used by
 * the rule tests, idles the main looper between tries.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.kongzue.stacklabelview.StackLabel
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.feed.FeedFragment
import com.nononsenseapps.feeder.ui.feed.AbstractFeedItemHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ItemTagJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db by lazy { AppDatabase.getInstance(app) }

    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Title, plainTitle and guid are the same string, so tests can find an item in the database or
     * the list by its title.
     */
    private fun startWithItems(vararg titles: String): FeedFragment {
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"))) }
        io { titles.forEach { db.feedItemDao().upsert(FeedItem(guid = it, title = it, plainTitle = it, feedId = feedId)) } }
        val activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.primaryNavigationFragment!!
        // The fragment is the current child of the nav host, the feed list the activity opens on.
        return host.childFragmentManager.primaryNavigationFragment as FeedFragment
    }

    private fun FeedFragment.rows(): List<String> {
        recyclerView.measure(0, 0); recyclerView.layout(0, 0, 800, 4000)
        // Reads the adapter's current data instead of the views, so rows that are off screen still
        // count.
        return adapter.currentItemList.map { it.plainTitle }
    }

    /**
     * Looks at the holder at every adapter position and picks the first whose item has the given
     * plainTitle.
     */
    private fun FeedFragment.holder(title: String) = (0 until adapter.itemCount)
        .map { recyclerView.findViewHolderForAdapterPosition(it) as AbstractFeedItemHolder }
        .first { it.rssItem?.plainTitle == title }

    private fun popupWith(id: Int): View {
        // Waits until the newest dialog is showing and contains the given view, so an older dialog
        // is not taken by mistake.
        waitFor { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    }

    private fun RecyclerView.row(position: Int): View {
        // The layout is repeated until the list has bound a holder at that position.
        waitFor { measure(0, 0); layout(0, 0, 800, 2000); findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun tagAnItemFromTheListThenFilterTheListByThatTag() {
        val fragment = startWithItems("Kotlin 2", "Weather")
        waitFor { fragment.rows().size == 2 }
        fragment.holder("Kotlin 2").onMenuItemClick(RoboMenuItem(R.id.action_tag))
        val editor = popupWith(R.id.textView_newTag)
        editor.findViewById<TextView>(R.id.textView_newTag).text = "lang"
        editor.findViewById<Button>(R.id.button_add_tag).performClick()
        waitFor { io { db.feedItemDao().loadFeedItemByGuid("Kotlin 2") }?.itemTags == "lang" }
        // a tag suggested from the title
        editor.findViewById<StackLabel>(R.id.stackLabelView_sample_tag).getChildAt(0).performClick()
        // The suggested tag is added after the existing one, giving the comma-joined
        // "lang,Kotlin".
        waitFor { io { db.feedItemDao().loadFeedItemByGuid("Kotlin 2") }?.itemTags == "lang,Kotlin" }
        // Dismissed so that the filter popup opened next becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss()

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_tag))
        val filter = popupWith(R.id.item_tag_select)
        // tags without a parent are labels of the first, "no category" row of the tree
        val tag = filter.findViewById<RecyclerView>(R.id.item_tag_select).row(0).findViewById<StackLabel>(R.id.item_tag_sub_list).getChildAt(0)
        tag.performClick()
        waitFor { fragment.rows() == listOf("Kotlin 2") }
        // a second pick, then unpicking both, returns to the list the filter started from
        filter.findViewById<RecyclerView>(R.id.item_tag_select).row(0).findViewById<StackLabel>(R.id.item_tag_sub_list).getChildAt(1).performClick()
        val picked = filter.findViewById<StackLabel>(R.id.stackLabelView_selected_tag)
        waitFor { picked.labels.size == 2 }
        // Each click removes the first picked label, so the next one moves to position 0; idling
        // after each lets the removal run.
        repeat(2) { picked.getChildAt(0).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // Compared as a set, since the restored list's order is not what is being tested.
        waitFor { fragment.rows().toSet() == setOf("Kotlin 2", "Weather") }

        // a tag-tree action: long press, "hot"; hot tags are offered in the filter
        tag.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is invoked directly with the hot item from its menu.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_mark_hot))
        // The list of hot tags must be exactly the one tag that was marked.
        waitFor { filter.findViewById<StackLabel>(R.id.stackLabelView_similar_tag).labels == listOf((tag as TextView).text.toString()) }
    }

    @Test
    fun setAFeatureOnAnItemThenFilterTheListByIt() {
        val fragment = startWithItems("Long read", "Short")
        waitFor { fragment.rows().size == 2 }
        fragment.holder("Long read").onMenuItemClick(RoboMenuItem(R.id.action_feature))
        val picker = popupWith(R.id.feature_recyclerView)
        picker.findViewById<View>(R.id.feature_add_imageView).performClick()
        (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as InputConfirmPopupView)
            .inputConfirmListener.onConfirm("essay")
        // The feature typed into the input popup is stored before the item's picker is used.
        waitFor { io { db.feedItemFeatureDao().listFeedItemFeature() }.size == 1 }
        // In this picker the new feature is at position 1; in the filter picker at 501 it is at
        // position 0.
        picker.findViewById<RecyclerView>(R.id.feature_recyclerView).row(1).findViewById<View>(R.id.feature_title).performClick()
        // The item's feature is set only after the click is saved.
        waitFor { io { db.feedItemDao().loadFeedItemByGuid("Long read") }?.feature != null }

        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_feature))
        ShadowDialog.getLatestDialog().dismiss() // the input popup
        popupWith(R.id.feature_recyclerView).findViewById<RecyclerView>(R.id.feature_recyclerView).row(0).findViewById<View>(R.id.feature_title).performClick()
        waitFor { fragment.rows() == listOf("Long read") }
    }

    @Test
    fun deleteAFeatureThenTheOneBelowItLeavesTheThird() {
        val fragment = startWithItems("Short")
        io { db.feedItemFeatureDao().insert(listOf("a", "b", "c").map { FeedItemFeature(title = it) }) }
        waitFor { fragment.rows().size == 1 }
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_feature))
        val list = popupWith(R.id.feature_recyclerView).findViewById<RecyclerView>(R.id.feature_recyclerView)
        // row(0) is looked up again for the second click, so it deletes the row that moved up
        // after the first delete, "b".
        repeat(2) { list.row(0).findViewById<View>(R.id.feature_del_imageView).performClick() }
        waitFor { io { db.feedItemFeatureDao().listFeedItemFeature() }.map { it.title } == listOf("c") }
        assertEquals("c", list.row(0).findViewById<TextView>(R.id.feature_title).text)
    }
}

/**
 * Idles the main looper before each check and sleeps 50 ms after a miss, about 5 seconds over 100
 * tries. The return inside the inline repeat leaves the function, and a final miss throws an
 * AssertionError.
 */
internal fun waitFor(tries: Int = 100, check: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
