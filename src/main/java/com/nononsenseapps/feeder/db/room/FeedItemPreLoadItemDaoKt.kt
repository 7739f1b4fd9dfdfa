package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem

fun FeedItemPreLoadItemDao.upsert(item: FeedItemPreLoadItem) = item.run {
    if (id > 0) {
        update(item)
        id
    } else {
        insert(item).also { item.id = it }
    }
}
