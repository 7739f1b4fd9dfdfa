/*
 * Extension helpers on FeedDao that insert a feed only when missing, or choose update or insert by
 * id.
 */
package com.nononsenseapps.feeder.db.room

import com.nononsenseapps.feeder.db.entity.Feed

fun FeedDao.mustExist(feed: Feed)=this.run { if( !isExitsFeed(feed.id)){ insert(feed) } }
fun FeedDao.upsert(feed: Feed)= feed.run {
    if (id > 0) {
        update(feed)
        id
    } else {
        insert(feed).also { feed.id = it }
    }
}
