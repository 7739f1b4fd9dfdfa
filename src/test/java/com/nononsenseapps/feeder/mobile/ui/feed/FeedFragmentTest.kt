package com.nononsenseapps.feeder.mobile.ui.feed

import android.os.Looper
import android.widget.TextView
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
}
