/*
 * Imports feeds from OPML. The parser visits every outline with an xmlUrl, reuses the stored feed
 * with that URL or makes a new one, sets its title and tag, and hands it back to an
 * OPMLParserToDatabase. OPMLToRoom is the implementation that looks up and upserts through the
 * feed DAO.
 */
package com.nononsenseapps.feeder.parser.opml

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import java.io.InputStream
import java.net.URL

// Reads the feeds of an OPML document; a feed's tag is the title of the outline holding it
class OpmlParser(private val opmlToDb: OPMLParserToDatabase) {
    fun parseInputStream(inputStream: InputStream) {
        Jsoup.parse(inputStream, "UTF-8", "", Parser.xmlParser()).select("outline[xmlUrl]").forEach { outline ->
            val url = outline.attr("xmlUrl")
            val parent = outline.parent()?.takeIf { it.tagName() == "outline" }
            // An existing feed keeps all its other fields; only the title and tag are overwritten.
            val feed = opmlToDb.getFeed(url) ?: Feed(url = URL(url))
            feed.title = outline.attr("title").ifEmpty { outline.attr("text") }
            // A feed directly under body gets an empty tag. Only the immediate parent counts, so
            // nested folders give the innermost folder's name.
            feed.tag = parent?.run { attr("title").ifEmpty { attr("text") } } ?: ""
            opmlToDb.saveFeed(feed)
        }
    }
}

class OPMLToRoom(db: AppDatabase) : OPMLParserToDatabase {
    private val feedDao = db.feedDao()

    override fun getFeed(url: String): Feed? = feedDao.loadFeedWithUrl(url)

    override fun saveFeed(feed: Feed) {
        feedDao.upsert(feed)
    }
}
