/*
 * Adds an upsert to FeedSyncItemDao that either updates or inserts, and keeps the entity's id in
 * step with the database.
 */
package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.FeedSyncItem

fun FeedSyncItemDao.upsert(feedSyncItem: FeedSyncItem): Long {
    // An id above zero counts as an existing row. Otherwise the item is inserted and its id
    // becomes the returned row id. For example, id 0 becomes 7 for the seventh row, or -1 if
    // insert ignored a conflict.
    return if (feedSyncItem.id > 0) {
        update(feedSyncItem)
        feedSyncItem.id
    } else {
        insert(feedSyncItem).also {
            feedSyncItem.id = it
        }
    }
}
