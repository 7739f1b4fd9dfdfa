/*
 * Plain data classes for a JSON Feed: a Feed holds its items, each Item may carry an Author, tags
 * and Attachments, and the feed itself may have one Author. Every field is nullable and defaults
 * to null, except version and items, which default to the version string and an empty list.
 */
package com.nononsenseapps.jsonfeed

// A JSON Feed document (https://jsonfeed.org/version/1.1)
data class Feed(
    val version: String? = "https://jsonfeed.org/version/1.1",
    val title: String? = null,
    val home_page_url: String? = null,
    val feed_url: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val favicon: String? = null,
    val author: Author? = null,
    val items: List<Item>? = emptyList()
)

data class Item(
    val id: String? = null,
    val url: String? = null,
    val external_url: String? = null,
    val title: String? = null,
    val content_html: String? = null,
    val content_text: String? = null,
    val summary: String? = null,
    val image: String? = null,
    val banner_image: String? = null,
    val date_published: String? = null,
    val date_modified: String? = null,
    val author: Author? = null,
    val tags: List<String>? = null,
    val attachments: List<Attachment>? = null
)

data class Author(val name: String? = null, val url: String? = null, val avatar: String? = null)

data class Attachment(
    val url: String? = null,
    val mime_type: String? = null,
    val title: String? = null,
    val size_in_bytes: Long? = null,
    val duration_in_seconds: Long? = null
)
