package com.nononsenseapps.feeder.mobile.ui.feed

import android.os.Looper
import android.view.ContextMenu
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.mobile.ui.FeedActivity
import com.nononsenseapps.feeder.ui.FabClickListener
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Before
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
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/**
 * Each test seeds the app database through start(), drives FeedActivity under Robolectric, and
 * checks either the visible rows or the stored items.
 */
@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = AppDatabase.getInstance(app)
    private lateinit var activity: FeedActivity

    /**
     * Runs before each test so any WorkManager use during the test gets the test instance instead
     * of failing.
     */
    @Before
    fun initWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    /**
     * Closes the app database after every test; each test seeds its own rows through start().
     */
    @After
    fun closeDatabase() = closeAppDatabase(app)

    /**
     * Loads finish off the main thread, so each round sleeps 300 ms and then drains the main
     * looper; three rounds, about 900 ms, also cover work posted by earlier work.
     */
    private fun idle() {
        repeat(3) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * RecyclerView binds no children until it is laid out, so the list is measured and laid out at
     * 800x4000 first; only rows bound inside that height are returned. Drawer rows yield the feed
     * name view, item rows the snippet view.
     */
    private fun rows(id: Int): List<TextView> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 800, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById(if (id == R.id.navdrawer_list) R.id.feed_name else R.id.story_snippet) }
    }

    private fun titles() = rows(android.R.id.list).map { it.text.toString() }

    private fun openFromDrawer(name: String) {
        // The click goes to the text view's parent, the row itself.
        rows(R.id.navdrawer_list).first { it.text == name }.let { (it.parent as android.view.View).performClick() }
        idle()
    }

    /**
     * Seeds Tech (tag news) with two unread items and one read item, and Other with one unread
     * item. The activity is built only after seeding so its first load sees these rows. Returns
     * Tech's id.
     */
    private fun start(): Long {
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://127.0.0.1:1/t"), tag = "news")) }
        val other = io { db.feedDao().upsert(Feed(title = "Other", url = URL("http://127.0.0.1:1/o"))) }
        io {
            listOf("Kotlin news", "Android tips").forEach { db.feedItemDao().upsert(FeedItem(guid = it, plainTitle = it, feedId = feedId)) }
            db.feedItemDao().upsert(FeedItem(guid = "Old story", plainTitle = "Old story", feedId = feedId, unread = false))
            db.feedItemDao().upsert(FeedItem(guid = "Elsewhere", plainTitle = "Elsewhere", feedId = other))
        }
        activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        idle()
        return feedId
    }

    @Test
    fun openFeedFromDrawerShowsItsItems() {
        start()
        openFromDrawer("Tech")
        // Old story is absent because lists show unread items unless the only-unread toggle is
        // switched.
        assertEquals(setOf("Kotlin news", "Android tips"), titles().toSet())
        // The tag row shows the items of every feed under that tag; only Tech has it here.
        openFromDrawer("news")
        assertEquals(setOf("Kotlin news", "Android tips"), titles().toSet())
        openFromDrawer("All feeds")
        assertEquals(setOf("Kotlin news", "Android tips", "Elsewhere"), titles().toSet())
    }

    private fun holder(title: String): RecyclerView.ViewHolder =
        rows(android.R.id.list).first { it.text.toString() == title }.let { activity.findViewById<RecyclerView>(android.R.id.list).findContainingViewHolder(it)!! }

    private fun itemMenu(title: String, id: Int) {
        // ContextMenuBuilder is a platform class under com.android.internal, so it is built by
        // reflection; createContextMenu needs a real ContextMenu to fill.
        val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder").getConstructor(android.content.Context::class.java).newInstance(activity) as ContextMenu
        holder(title).itemView.createContextMenu(menu)
        menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun optionsMenu(id: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun item(guid: String) = io { db.feedItemDao().loadFeedItemByGuid(guid)!! }

    @Test
    fun swipeMarksReadAndFabDoubleClickUndoes() {
        start()
        openFromDrawer("Tech")
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        // ItemTouchHelper attaches itself as an item decoration, the only handle the list exposes;
        // its callback is a private field read by reflection.
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touch) as ItemTouchHelper.Callback
        // Calling onSwiped directly skips simulating the drag gesture.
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
        itemMenu("Android tips", R.id.action_mark_as_favorite)
        openFromDrawer("Favorites")
        assertEquals(listOf("Android tips"), titles())
    }

    @Test
    fun searchShowsOnlyMatchingItems() {
        start()
        // Search runs from the toolbar without opening a feed first.
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("tips", true)
        idle()
        assertEquals(listOf("Android tips"), titles())
    }

    @Test
    fun onlyUnreadToggleShowsReadItemsToo() {
        start()
        openFromDrawer("Tech")
        optionsMenu(R.id.action_only_unread)
        assertEquals(setOf("Kotlin news", "Android tips", "Old story"), titles().toSet())
    }

    @Test
    fun markAboveReadThenCurrentListThenAll() {
        start()
        openFromDrawer("Tech")
        // Android tips is listed above Kotlin news, so only it becomes read; the item the menu was
        // opened on stays unread.
        itemMenu("Kotlin news", R.id.action_mark_above_read)
        assertEquals(listOf(false, true), listOf(item("Android tips").unread, item("Kotlin news").unread))
        // The current list is Tech only, so Elsewhere in Other stays unread until read all.
        optionsMenu(R.id.action_mark_read_current_list)
        assertEquals(listOf(false, true), listOf(item("Kotlin news").unread, item("Elsewhere").unread))
        optionsMenu(R.id.action_read_all)
        assertFalse(item("Elsewhere").unread)
        optionsMenu(R.id.action_mark_unread_all)
        assertTrue(item("Elsewhere").unread && item("Kotlin news").unread)
    }

    @Test
    fun deleteToRecycleBinAndMoveToStore() {
        start()
        openFromDrawer("Tech")
        itemMenu("Android tips", R.id.action_delete)
        itemMenu("Kotlin news", R.id.action_move_to_store)
        openFromDrawer("Recycle bin")
        assertEquals(listOf("Android tips"), titles())
        openFromDrawer("Store")
        assertEquals(listOf("Kotlin news"), titles())
    }

    @Test
    fun pictureStyleShowsEachItemShapeInItsHolder() {
        val feedId = start()
        io {
            // Six item shapes: snippet only, one image, three images, an image with 200 words,
            // nothing, and another image. Together they must produce all six holder classes in
            // picture view.
            listOf(FeedItem(plainSnippet = "s"), FeedItem(imageUrl = "i"), FeedItem(imageUrl = "i", image_count = 3), FeedItem(imageUrl = "i", wordCount = 200), FeedItem(), FeedItem(imageUrl = "i"))
                .forEachIndexed { i, it -> db.feedItemDao().upsert(it.apply { guid = "p$i"; plainTitle = "p$i"; this.feedId = feedId }) }
        }
        openFromDrawer("Tech")
        optionsMenu(R.id.action_feed_view_picture)
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        // Only the p rows are checked; the seeded Tech items are shown too but ignored.
        val holders = { rows(android.R.id.list).filter { it.text.startsWith("p") }.map { list.findContainingViewHolder(it)!!.javaClass.simpleName }.toSet() }
        assertEquals(setOf("FeedItemHolder_Expandable", "FeedItemHolder", "FeedItemHolder_MultiImage", "FeedItemHolder_Card", "FeedItemHolder_Mini", "FeedItemHolder_Big"), holders())
        optionsMenu(R.id.action_feed_view_mini)
        assertEquals(setOf("FeedItemHolder_Mini"), holders())
    }

    @Test
    fun searchByDateFromThePopupUnderTheSearchField() {
        start()
        // Created three days ago, so the today search must leave it out.
        io { db.feedItemDao().upsert(FeedItem(guid = "Last week", plainTitle = "Last week", feedId = 2, createDate = DateTime.now().minusDays(3))) }
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        // Focusing the search field opens the date popup, which getLatestDialog then returns.
        search.actionView!!.findViewById<android.view.View>(androidx.appcompat.R.id.search_src_text).requestFocus()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.search_today).performClick()
        idle()
        assertEquals(setOf("Kotlin news", "Android tips", "Elsewhere"), titles().toSet())
    }

    @Test
    fun notifyToggleForAFeed() {
        val feedId = start()
        openFromDrawer("Tech")
        optionsMenu(R.id.action_notify)
        assertTrue(io { db.feedDao().loadLiveFeed(feedId) }.notify)
    }

    @Test
    fun readHistoryDownloadsAttentionLevelAndFavoriteCurrentList() {
        val feedId = start()
        openFromDrawer("Tech")
        itemMenu("Kotlin news", R.id.action_read_history)
        itemMenu("Android tips", R.id.action_attention_love_4)
        assertEquals(4, item("Android tips").attentionLevel)
        optionsMenu(R.id.action_read_history)
        assertEquals(listOf("Kotlin news"), titles())
        // A preload row flagged as an enclosure is what puts an item into download history.
        io { db.feedItemPreLoadItemDao().insert(FeedItemPreLoadItem(itemId = item("Android tips").id, isEnclosure = true)) }
        optionsMenu(R.id.action_download_history)
        assertEquals(listOf("Android tips"), titles())
        openFromDrawer("Tech")
        // Favoriting moves an item to feed id -1, so each item's feedId shows whether it was in
        // the shown list.
        optionsMenu(R.id.action_mark_favorite_current_list)
        assertEquals(listOf(-1L, feedId), listOf(item("Android tips").feedId, item("Kotlin news").feedId)) // only the shown (unread) list
    }

    @Test
    fun emptyListOffersOtherUnreadFeedsAsLabels() {
        // Quiet is inserted before start() and gets no items, so opening it shows the empty state.
        io { db.feedDao().upsert(Feed(title = "Quiet", url = URL("http://127.0.0.1:1/q"))) }
        start()
        val labels = { activity.findViewById<com.kongzue.stacklabelview.StackLabel>(R.id.stackLabelView) }
        openFromDrawer("Quiet") // empty when opened
        // The labels appear after a delay, so the looper clock is advanced two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); idle()
        assertEquals(setOf("Tech", "Other"), labels().labels.toSet())

        // Any exception thrown on a thread is collected instead of crashing; the previous handler
        // is restored before the assert.
        val thrown = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        openFromDrawer("Tech")
        optionsMenu(R.id.action_mark_read_current_list)
        openFromDrawer("Other") // at once: the emptied list's delayed run must not outlive its view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); idle()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), thrown)

        openFromDrawer("Tech")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); idle()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(android.R.id.empty).visibility)
        // Tech's items are all read now, so only Other has unread items to offer.
        assertEquals(listOf("Other"), labels().labels)
        // Clicking a label opens that feed.
        labels().getChildAt(0).performClick(); idle()
        assertEquals(listOf("Elsewhere"), titles())
    }

    @Test
    fun hotFeedEditorAddsATabThatOpensTheFeed() {
        start()
        optionsMenu(R.id.action_edit_hot_feed)
        val hot = activity.findViewById<android.widget.ListView>(R.id.hot_feed_list)
        // The view argument may be null; the row is picked by the adapter position whose item is
        // Tech.
        hot.performItemClick(null, (0 until hot.count).first { hot.getItemAtPosition(it) == "Tech" }, 0); idle()
        activity.findViewById<android.view.View>(R.id.hot_feed_done).performClick(); idle()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Tech"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(0)!!.select(); idle()
        assertEquals(setOf("Kotlin news", "Android tips"), titles().toSet())
    }

    @Test
    fun markUnreadAndDeleteTheCurrentListThenAll() {
        start()
        openFromDrawer("Tech")
        // Switching off only-unread shows Old story, so the current-list actions reach it.
        optionsMenu(R.id.action_only_unread)
        optionsMenu(R.id.action_mark_unread_current_list)
        assertTrue(item("Old story").unread)
        optionsMenu(R.id.action_delete_current_list)
        openFromDrawer("Recycle bin")
        assertEquals(setOf("Kotlin news", "Android tips", "Old story"), titles().toSet())
        optionsMenu(R.id.action_delete_all)
        // Delete all reaches items of every feed, so Elsewhere also ends up under feed id -4.
        assertEquals(-4L, item("Elsewhere").feedId)
    }

    @Test
    fun pagesThroughALongFeed() {
        val feedId = start()
        io { (1..45).forEach { db.feedItemDao().upsert(FeedItem(guid = "n$it", plainTitle = "n$it", feedId = feedId)) } }
        openFromDrawer("Tech")
        // With 45 added items and two seeded unread ones there are 47 rows; scrolling to the end
        // forces later pages to load, where Kotlin news is expected.
        activity.findViewById<RecyclerView>(android.R.id.list).scrollToPosition(46)
        // titles() lays the list out again so the scroll takes effect before the looper drains.
        titles(); idle()
        assertTrue("Kotlin news" in titles())
    }

    @Test
    fun fabLongClickMarksTheListReadAndClickOnEmptyOpensTheDrawer() {
        start()
        openFromDrawer("Tech")
        val listener = activity.fabClickListener!!
        var longClicks = 0
        // Delegation keeps the real listener's behaviour and only counts long clicks.
        activity.fabClickListener = object : FabClickListener by listener {
            override fun fabOnLongClickListener() { longClicks++; listener.fabOnLongClickListener() }
        }
        val fab = activity.findViewById<android.view.View>(R.id.sd_main_fab)
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // held past the long click's 300 ms
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle()
        assertEquals(1, longClicks)
        // After the long click marks Tech read, the list empties and the empty view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); idle()
        assertFalse(item("Kotlin news").unread || item("Android tips").unread)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(android.R.id.empty).visibility)
        // With the list empty, a plain click opens the drawer.
        activity.fabClickListener!!.fabOnClickListener()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val drawer = activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout).apply { computeScroll() } // the slide settles on draw
        idle()
        assertTrue(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START))
    }
}
