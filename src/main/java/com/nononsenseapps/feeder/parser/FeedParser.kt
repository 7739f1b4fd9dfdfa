/*
 * Turns fetched feed bytes into the JSON Feed model. parseObjectResponse sends JSON to the JSON
 * parser and everything else to parseRssAtomBytes. parseFeedInputStream builds the model from
 * Rome's parse of an XML stream and maps each entry to an Item whose links, enclosures and images
 * are resolved against the feed's own link. Also provides shared helpers: XML cleanup patterns,
 * reading a response body, and an HTTP client with a disk cache.
 */
package com.nononsenseapps.feeder.parser

import com.nononsenseapps.jsonfeed.AbstractJsonParser
import com.nononsenseapps.jsonfeed.Attachment
import com.nononsenseapps.jsonfeed.Author
import com.nononsenseapps.jsonfeed.Feed
import com.nononsenseapps.jsonfeed.Item
import com.nononsenseapps.jsonfeed.JsonFeedParser
import com.rometools.rome.feed.synd.SyndEntry
import com.rometools.rome.io.SyndFeedInput
import com.rometools.rome.io.XmlReader
import java.io.File
import java.io.InputStream
import java.net.URL
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Response
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.jsoup.Jsoup

// Characters XML 1.0 forbids; some feeds contain them anyway
val errorXmlCharPattern = Regex("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]")

// Empty <slash:comments/> elements make Rome's slash module fail with a NumberFormatException
val slashPattern = Regex("<\\s*slash:comments\\s*/>")

/**
 * Reads the whole body and closes it; a response with no body gives null.
 */
fun Response.safeBody(): ByteArray? = body?.use { it.bytes() }

/**
 * 10L * 1024 * 1024 is a 10 MiB disk cache in the given directory.
 */
fun cachingHttpClient(cacheDirectory: File): OkHttpClient =
    OkHttpClient.Builder().cache(Cache(cacheDirectory, 10L * 1024 * 1024)).followRedirects(true).build()

class FeedParser(jsonParser: AbstractJsonParser<Feed>) : AbstractObjectParser<Feed>(jsonParser) {

    // Returns a fresh parser whose JSON parser fetches through a client that caches into the given
    // directory.
    override fun setup(file: File): AbstractObjectParser<Feed> = FeedParser(JsonFeedParser(cachingHttpClient(file)))

    override fun parseObjectResponse(response: Response, bytes: ByteArray): Feed {
        // JSON when the Content-Type subtype mentions json (e.g. application/feed+json gives
        // "feed+json"), or when the first 64 bytes start with a brace once leading whitespace is
        // dropped; a body shorter than 64 bytes is checked whole.
        val isJson = response.body?.contentType()?.subtype?.contains("json") == true ||
                String(bytes, 0, minOf(bytes.size, 64)).trimStart().startsWith("{")
        // A JSON feed without feed_url gets the URL of the request that produced the response,
        // which after redirects is the final URL.
        return if (isJson) jsonParser.parseJson(bytes).let { it.copy(feed_url = it.feed_url ?: response.request.url.toString()) } else parseRssAtomBytes(response.request.url.toUrl(), bytes)
    }

    override fun parseFeedInputStream(url: URL, inputStream: InputStream): Feed {
        val feed = XmlReader(inputStream).use { SyndFeedInput().build(it) }
        // A relative channel link is resolved against the feed URL; a missing or unparsable link
        // falls back to the feed URL itself.
        val base = feed.link?.let { runCatching { URL(url, it) }.getOrNull() } ?: url
        return Feed(
            title = feed.title?.let { plain(it) },
            home_page_url = base.toString(),
            feed_url = feed.links?.firstOrNull { it.rel == "self" }?.href ?: url.toString(),
            description = feed.description,
            icon = feed.image?.url ?: feed.icon?.url,
            author = feed.author?.takeIf { it.isNotBlank() }?.let { Author(it) },
            items = feed.entries.map { it.toItem(base) }
        )
    }

    // Strips markup and decodes entities; e.g. "<b>Hi</b> &amp; bye" becomes "Hi & bye".
    private fun plain(html: String) = Jsoup.parse(html).text()

    private fun SyndEntry.toItem(base: URL): Item {
        // Prefers an HTML content block, then the first content of any type, then the description,
        // else the empty string.
        val html = contents.firstOrNull { it.type?.contains("html") == true }?.value
            ?: contents.firstOrNull()?.value ?: description?.value ?: ""
        val link = link ?: links?.firstOrNull()?.href
        // A link that cannot be resolved becomes null, and the item id then relies on the entry
        // uri alone.
        val absLink = link?.let { runCatching { URL(base, it).toString() }.getOrNull() }
        val text = plain(html)
        // Enclosures with blank URLs are dropped, and a length of 0 or less is stored as unknown
        // (null).
        val attachments = enclosures?.filter { !it.url.isNullOrBlank() }?.map {
            Attachment(URL(base, it.url).toString(), it.type, size_in_bytes = it.length.takeIf { l -> l > 0 })
        }
        // An image enclosure wins. Otherwise the first img with a src in the content is used, made
        // absolute against base; absUrl's empty result for an unresolvable src becomes null.
        val image = attachments?.firstOrNull { it.mime_type?.startsWith("image/") == true }?.url
            ?: Jsoup.parse(html, base.toString()).selectFirst("img[src]")?.absUrl("src")?.takeIf { it.isNotEmpty() }
        // The summary is the first 200 characters of the plain text. A missing published date
        // falls back to the updated date, and both are written as ISO-8601 in UTC.
        return Item(
            id = uri ?: absLink,
            url = absLink,
            title = title?.let { plain(it) },
            content_html = html,
            content_text = text,
            summary = text.take(200),
            image = image,
            date_published = (publishedDate ?: updatedDate)?.let { DateTime(it, DateTimeZone.UTC).toString() },
            date_modified = updatedDate?.let { DateTime(it, DateTimeZone.UTC).toString() },
            author = author?.takeIf { it.isNotBlank() }?.let { Author(it) },
            attachments = attachments
        )
    }
}
