package com.nononsenseapps.feeder.model.opml

import android.net.Uri
import com.nononsenseapps.feeder.db.closeAppDatabase
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.io
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.DATABASE_NAME
import com.nononsenseapps.feeder.db.room.upsert
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpmlTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase(app)

    private fun feeds() = io { AppDatabase.getInstance(app).feedDao().loadSubscribeFeeds() }.map { Triple(it.title, it.url.toString(), it.tag) }.toSet()

    @Test
    fun importThenExportImportsBackToTheSameFeeds() {
        io { AppDatabase.getInstance(app).feedDao().upsert(Feed(title = "Old", url = URL("http://example.com/a"), tag = "old")) }
        val input = File(app.cacheDir, "in.opml").apply {
            writeText("""<?xml version="1.0"?><opml version="1.1"><head><title>t</title></head><body>
<outline title="news" text="news"><outline title="A &amp; B" type="rss" xmlUrl="http://example.com/a"/><outline text="C" xmlUrl="http://example.com/c"/></outline>
<outline title="Loose" xmlUrl="http://example.com/l"/></body></opml>""")
        }
        io { app.importOpml(Uri.fromFile(input)) }
        val imported = feeds()
        assertEquals(setOf(Triple("A & B", "http://example.com/a", "news"), Triple("C", "http://example.com/c", "news"),
            Triple("Loose", "http://example.com/l", "")), imported)

        val output = File(app.cacheDir, "out.opml")
        io { app.exportOpml(Uri.fromFile(output)) }
        closeAppDatabase(app)
        app.deleteDatabase(DATABASE_NAME)
        io { app.importOpml(Uri.fromFile(output)) }
        assertEquals(imported, feeds())
    }
}
