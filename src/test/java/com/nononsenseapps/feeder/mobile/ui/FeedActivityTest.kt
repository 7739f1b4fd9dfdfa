/*
 * Seeds one tagged feed with two items, launches FeedActivity under Robolectric and reads the
 * navigation drawer's rows. It checks each row's name and unread count, and that navigation starts
 * on the feed list. The database is closed after the test so the next test gets a fresh one.
 */
package com.nononsenseapps.feeder.mobile.ui

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.mobile.FeederApplication
import com.nononsenseapps.feeder.mobile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    @Test
    fun launcherShowsDrawerWithSystemFeedsAndUnreadCountsAndStartsOnTheFeedList() {
        assertTrue(app is FeederApplication)
        val db = AppDatabase.getInstance(app)
        // The id returned by the upsert links both items to this feed, so the feed, its tag and
        // the all-feeds row should each count 2.
        val feedId = io { db.feedDao().upsert(Feed(title = "Tech", url = URL("http://t.example/rss"), tag = "news")) }
        io { listOf("a", "b").forEach { db.feedItemDao().upsert(FeedItem(guid = it, feedId = feedId)) } }
        val activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        // The sleep alone does not run the results: idling the main looper afterwards runs
        // whatever the background writes posted back.
        Thread.sleep(500) // system feeds are written on IO
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.navdrawer_list)
        // Robolectric does not lay out views by itself, so the list is measured and laid out on a
        // tall 800x4000 box; otherwise it would have no child rows to read.
        list.measure(0, 0); list.layout(0, 0, 800, 4000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.feed_name).text.toString() to it.findViewById<TextView>(R.id.feed_unreadcount).text.toString() }
        // The expected order is the eight fixed rows, then the tag row, then the feed under it.
        assertEquals(
            listOf("All feeds" to "2", "Favorites" to "0", "Rules" to "0", "Hot" to "0", "Recycle bin" to "0",
                "Store" to "0", "Memo" to "0", "Backup" to "0", "news" to "2", "Tech" to "2"),
            rows
        )
        assertEquals(R.id.feedFragment, activity.navController.graph.startDestinationId)
    }
}
