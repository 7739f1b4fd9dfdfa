/*
 * Holds a shared SQL substring-match fragment and an id-based upsert for feed items.
 */
package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.FeedItem

/**
 * Wraps the bound search text in wildcards on both sides, so searching "kot" matches "kotlin".
 */
internal const val LIKE_SEARCH = "LIKE '%' || :searchText || '%'"

fun FeedItemDao.upsert(item: FeedItem) = item.run {
    if (id > 0) {
        updateFeedItem(item)
        id
    } else {
        insertFeedItem(item).also { item.id = it }
    }
}
