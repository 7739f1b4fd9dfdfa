/*
 * Runs an HTTP server on a free loopback port that serves the fixed documents in DOCS, for tests
 * that need real network fetches. Each request path is looked up in DOCS. An unknown path gets an
 * empty plain-text body, and an empty body is what selects the 404 status. The server starts when
 * the object is built and stops on close, so callers close it in teardown or use it with use.
 * Other tests read DOCS directly to serve the same documents themselves.
 */
package com.nononsenseapps.feeder.sync

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL

// Serves test feeds on 127.0.0.1: an RSS 2.0, an Atom and a JSON Feed document, a broken one, and 404 for the rest
class TestFeedServer : AutoCloseable {
    /**
     * Port 0 lets the system choose the port, and url() reads it back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (type, body) = DOCS[ex.requestURI.path] ?: ("text/plain" to "")
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", type)
            // A length of -1 sends no body; for 200 the exact byte length is declared. Closing the
            // response body ends the exchange in both cases.
            ex.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    /**
     * The path has to start with "/".
     */
    fun url(path: String) = URL("http://127.0.0.1:${server.address.port}$path")

    /**
     * stop(0) returns without waiting for exchanges in progress.
     */
    override fun close() = server.stop(0)

    companion object {
        // rss-1 has an author, an enclosure and an image that appears only in its escaped HTML
        // description; rss-2 is the item whose title contains "Sponsored". The JSON Feed item has
        // an image field. bad.xml breaks off mid-document, so parsing it fails.
        val DOCS = mapOf(
            "/rss.xml" to ("application/rss+xml" to """<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0"><channel><title>Rss Test</title><link>http://example.com/</link><description>d</description>
<item><title>First post</title><link>http://example.com/1</link><guid>rss-1</guid><author>ann@example.com (Ann)</author>
<pubDate>Mon, 02 Jan 2023 10:00:00 GMT</pubDate><description>&lt;p&gt;Hello &lt;img src="http://example.com/a.png"/&gt; world&lt;/p&gt;</description>
<enclosure url="http://example.com/a.mp3" length="123" type="audio/mpeg"/></item>
<item><title>Sponsored offer</title><link>http://example.com/2</link><guid>rss-2</guid><description>Buy now</description></item>
</channel></rss>"""),
            "/atom.xml" to ("application/atom+xml" to """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom"><title>Atom Test</title><id>urn:atom</id><updated>2023-01-03T10:00:00Z</updated>
<entry><title>Atom entry</title><id>urn:atom:1</id><link href="http://example.com/atom/1"/><updated>2023-01-03T10:00:00Z</updated>
<author><name>Bob</name></author><content type="html">&lt;p&gt;Atom body&lt;/p&gt;</content></entry></feed>"""),
            "/feed.json" to ("application/feed+json" to """{"version":"https://jsonfeed.org/version/1.1","title":"Json Test",
"items":[{"id":"j1","url":"http://example.com/j1","title":"Json item","content_html":"<p>Json body</p>",
"image":"http://example.com/j.png","date_published":"2023-01-04T10:00:00Z","authors":[{"name":"Cy"}]}]}"""),
            "/bad.xml" to ("application/rss+xml" to "<rss><channel><item>unclosed")
        )
    }
}
