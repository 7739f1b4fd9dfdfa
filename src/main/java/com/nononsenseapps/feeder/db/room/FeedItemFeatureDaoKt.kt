/*
 * Upserts a feature row: a positive id is updated in place, otherwise the row is inserted and the
 * new id is stored on the item.
 */
package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.FeedItemFeature

fun FeedItemFeatureDao.upsert(item: FeedItemFeature) = item.run {
    if (id > 0) {
        update(item)
        id
    } else {
        insert(item).also { item.id = it }
    }
}
