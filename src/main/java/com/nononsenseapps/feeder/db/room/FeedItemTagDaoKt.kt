/*
 * Upserts a tag by id: a positive id is updated, otherwise the tag is inserted and the new row id
 * is written back.
 */
package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.FeedItemTag

fun FeedItemTagDao.upsert(feedItemTag: FeedItemTag) = feedItemTag.run {
    if (id > 0) {
        update(feedItemTag)
        id
    } else {
        insert(feedItemTag).also { feedItemTag.id = it }
    }
}
