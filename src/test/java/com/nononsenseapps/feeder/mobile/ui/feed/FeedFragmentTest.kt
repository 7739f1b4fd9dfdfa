package com.nononsenseapps.feeder.mobile.ui.feed

import android.os.Looper
import android.view.ContextMenu
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = AppDatabase.getInstance(app)
    private lateinit var activity: FeedActivity

    @After
    fun closeDatabase() = closeAppDatabase(app)

    private fun idle() {
        repeat(3) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun rows(id: Int): List<TextView> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 800, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById(if (id == R.id.navdrawer_list) R.id.feed_name else R.id.story_snippet) }
    }

    private fun titles() = rows(android.R.id.list).map { it.text.toString() }

    private fun openFromDrawer(name: String) {
        rows(R.id.navdrawer_list).first { it.text == name }.let { (it.parent as android.view.View).performClick() }
        idle()
    }

    private fun start(): Long {
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"), tag = "news")) }
        val other = io { db.feedDao().upsert(Feed(title = "Other", url = URL("http://o.example/rss"))) }
        io {
            listOf("Kotlin news", "Android tips").forEach { db.feedItemDao().upsert(FeedItem(guid = it, plainTitle = it, feedId = feedId)) }
            db.feedItemDao().upsert(FeedItem(guid = "x", plainTitle = "Elsewhere", feedId = other))
        }
        activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        idle()
        return feedId
    }

    @Test
    fun openFeedFromDrawerShowsItsItems() {
        start()
        openFromDrawer("Tech")
        assertEquals(setOf("Kotlin news", "Android tips"), titles().toSet())
    }

    private fun holder(title: String): RecyclerView.ViewHolder =
        rows(android.R.id.list).first { it.text.toString() == title }.let { activity.findViewById<RecyclerView>(android.R.id.list).findContainingViewHolder(it)!! }

    private fun item(guid: String) = io { db.feedItemDao().loadFeedItemByGuid(guid)!! }

    @Test
    fun swipeMarksReadAndFabDoubleClickUndoes() {
        start()
        openFromDrawer("Tech")
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touch) as ItemTouchHelper.Callback
        callback.onSwiped(holder("Kotlin news"), ItemTouchHelper.LEFT)
        idle()
        assertFalse(item("Kotlin news").unread)
        activity.fabClickListener!!.fabOnDoubleClickListener()
        idle()
        assertTrue(item("Kotlin news").unread)
    }

    @Test
    fun favoriteFromItemMenuShowsUnderFavorites() {
        start()
        openFromDrawer("Tech")
        val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder").getConstructor(android.content.Context::class.java).newInstance(activity) as ContextMenu
        holder("Android tips").itemView.createContextMenu(menu)
        menu.performIdentifierAction(R.id.action_mark_as_favorite, 0)
        idle()
        openFromDrawer("Favorites")
        assertEquals(listOf("Android tips"), titles())
    }

    @Test
    fun searchShowsOnlyMatchingItems() {
        start()
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("tips", true)
        idle()
        assertEquals(listOf("Android tips"), titles())
    }
}
