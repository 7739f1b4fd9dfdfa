package com.nononsenseapps.feeder.ui.reader

import androidx.lifecycle.SavedStateHandle
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.util.NlpUtils
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedItemViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = AppDatabase.getInstance(app)

    @After
    fun closeDatabase() = closeAppDatabase(app)

    @Test
    fun itemTranslatedFromSimplifiedToHongKongTraditional() {
        val itemId = io {
            val feedId = db.feedDao().upsert(Feed(title = "A", url = URL("http://a.example/rss")))
            db.feedItemDao().upsert(FeedItem(guid = "g", title = "简体中文", description = "<p>后来发现</p>", feedId = feedId))
        }
        val model = FeedItemViewModel(app, SavedStateHandle(mapOf("feed_item_id" to itemId)))
        io { withTimeout(10_000) { model.liveItemFlow.first { it.id == itemId } } }

        model.tranLanguage(Locale.SIMPLIFIED_CHINESE, NlpUtils.CHINA_HK)

        val item = io { withTimeout(10_000) { model.liveItemFlow.first { it.title != "简体中文" } } }
        assertEquals("簡體中文", item.title)
        assertEquals("<p>後來發現</p>", item.description)
    }
}
