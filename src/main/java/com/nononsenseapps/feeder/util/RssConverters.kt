/*
 * toSyndFeed maps a feed and its stored items onto Rome's model as RSS 2.0, one entry per item in
 * list order. toJsonFeed wraps JSON Feed items that are already built with the feed's title,
 * address and icon.
 */
package com.nononsenseapps.feeder.util

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.jsonfeed.Item
import com.rometools.rome.feed.synd.SyndContentImpl
import com.rometools.rome.feed.synd.SyndEnclosureImpl
import com.rometools.rome.feed.synd.SyndEntryImpl
import com.rometools.rome.feed.synd.SyndFeed
import com.rometools.rome.feed.synd.SyndFeedImpl

// A feed and its items as an RSS 2.0 document for Rome's SyndFeedOutput
fun toSyndFeed(feed: Feed, feedItems: List<FeedItem>): SyndFeed = SyndFeedImpl().apply {
    feedType = "rss_2.0"
    title = feed.displayTitle
    link = feed.url.toString()
    // RSS 2.0 requires a channel description, and the title fills it.
    description = feed.displayTitle
    entries = feedItems.map { item ->
        SyndEntryImpl().apply {
            title = item.title
            link = item.link
            uri = item.guid
            author = item.author
            publishedDate = item.pubDate?.toDate()
            // The body goes out as HTML content in the item description.
            description = SyndContentImpl().apply { type = "text/html"; value = item.description }
            // Only the address is set on the enclosure, and items without an enclosure link get no
            // enclosures.
            item.enclosureLink?.let { enclosures = listOf(SyndEnclosureImpl().apply { url = it }) }
        }
    }
}

fun Feed.toJsonFeed(items: List<Item>) = com.nononsenseapps.jsonfeed.Feed(
    title = displayTitle,
    feed_url = url.toString(),
    icon = imageUrl?.toString(),
    items = items
)
