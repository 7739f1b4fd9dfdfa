/*
 * Converts JSON Feed bytes to Feed objects and back without reflection. JsonFeedParser decodes the
 * bytes as UTF-8 for FeedJsonAdapter. The adapter lets Moshi's built-in Any adapter read the JSON
 * into maps, lists, strings, doubles and booleans, then builds the data classes through the str,
 * long and maps helpers; writing runs the other way through toMap. Mismatched values are
 * tolerated: text fields take the string form of any value, while non-number sizes and non-object
 * list entries become null or are dropped.
 */
package com.nononsenseapps.jsonfeed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient

abstract class AbstractJsonParser<T>(val httpClient: OkHttpClient) {
    abstract fun parseJson(json: ByteArray): T
}

class JsonFeedParser(httpClient: OkHttpClient, private val adapter: JsonAdapter<Feed> = feedAdapter()) :
    AbstractJsonParser<Feed>(httpClient) {
    /**
     * The adapter gives null for a JSON null or for a top-level value that is not an object, and
     * both become IllegalArgumentException.
     */
    override fun parseJson(json: ByteArray): Feed =
        adapter.fromJson(String(json, Charsets.UTF_8)) ?: throw IllegalArgumentException("Empty JSON feed")
}

// Moshi adapter without reflection: JSON <-> maps and lists <-> Feed
fun feedAdapter(): JsonAdapter<Feed> = FeedJsonAdapter(Moshi.Builder().build().adapter(Any::class.java))

private class FeedJsonAdapter(private val any: JsonAdapter<Any>) : JsonAdapter<Feed>() {
    override fun fromJson(reader: JsonReader): Feed? = (any.fromJson(reader) as? Map<*, *>)?.toFeed()

    override fun toJson(writer: JsonWriter, value: Feed?) = any.toJson(writer, value?.toMap())
}

/**
 * Moshi reads every JSON number as a Double, so an id written as 42 arrives as 42.0. Whole values
 * print through Long to give "42"; others keep their decimals, so 1.5 gives "1.5".
 */
private fun Map<*, *>.str(key: String): String? = when (val v = this[key]) {
    null -> null
    is Double -> if (v % 1 == 0.0) v.toLong().toString() else v.toString()
    else -> v.toString()
}

private fun Map<*, *>.long(key: String): Long? = (this[key] as? Number)?.toLong()

private fun Map<*, *>.maps(key: String): List<Map<*, *>>? = (this[key] as? List<*>)?.filterIsInstance<Map<*, *>>()

/**
 * Takes the single "author" object first and falls back to the first entry of the "authors" array;
 * any other authors are dropped.
 */
private fun Map<*, *>.author(): Author? =
    ((this["author"] as? Map<*, *>) ?: maps("authors")?.firstOrNull())?.let { Author(it.str("name"), it.str("url"), it.str("avatar")) }

private fun Map<*, *>.toFeed() = Feed(
    str("version"), str("title"), str("home_page_url"), str("feed_url"), str("description"),
    str("icon"), str("favicon"), author(), maps("items")?.map { it.toItem() } ?: emptyList()
)

/**
 * Tags go through toString, not str, so a numeric tag 3 becomes "3.0" and a null tag becomes
 * "null".
 */
private fun Map<*, *>.toItem() = Item(
    str("id"), str("url"), str("external_url"), str("title"), str("content_html"), str("content_text"),
    str("summary"), str("image"), str("banner_image"), str("date_published"), str("date_modified"), author(),
    (this["tags"] as? List<*>)?.map { it.toString() },
    maps("attachments")?.map {
        Attachment(it.str("url"), it.str("mime_type"), it.str("title"), it.long("size_in_bytes"), it.long("duration_in_seconds"))
    }
)

private fun Author.toMap() = mapOf("name" to name, "url" to url, "avatar" to avatar)

/**
 * Writes only the single "author" key, never "authors". Null values stay in the maps, and Moshi's
 * default writer leaves them out of the output.
 */
private fun Feed.toMap(): Map<String, Any?> = mapOf(
    "version" to version, "title" to title, "home_page_url" to home_page_url, "feed_url" to feed_url,
    "description" to description, "icon" to icon, "favicon" to favicon, "author" to author?.toMap(),
    "items" to items?.map { item ->
        with(item) {
            mapOf(
                "id" to id, "url" to url, "external_url" to external_url, "title" to title,
                "content_html" to content_html, "content_text" to content_text, "summary" to summary,
                "image" to image, "banner_image" to banner_image, "date_published" to date_published,
                "date_modified" to date_modified, "author" to author?.toMap(), "tags" to tags,
                "attachments" to attachments?.map {
                    mapOf("url" to it.url, "mime_type" to it.mime_type, "title" to it.title,
                        "size_in_bytes" to it.size_in_bytes, "duration_in_seconds" to it.duration_in_seconds)
                }
            )
        }
    }
)
