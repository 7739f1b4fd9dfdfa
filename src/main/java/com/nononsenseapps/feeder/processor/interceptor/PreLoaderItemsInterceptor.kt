/*
 * Queues preload records in the preload table for an item's enclosure and for the image links
 * found in its description. Each record is inserted with state PROCESS_STATE_INIT, and the item
 * then continues down the chain unchanged.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_INIT
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao
import com.nononsenseapps.feeder.processor.Interceptor
import com.nononsenseapps.feeder.util.naiveFindImageLinkList

class PreLoaderItemsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feed = chain.feed
        val feedItem = chain.feedItem
        val feedItemPreLoadItemDao = chain.appDatabase.feedItemPreLoadItemDao()

        if (feedItem.enclosureFilename != null && feed.preDownload) {
            // Looking up an existing enclosure record first keeps repeated passes from adding a
            // second enclosure row for the same item.
            if (feedItemPreLoadItemDao.findEnclosureLoadItem(feedItem.id) == null) {
                // enclosureLink!! throws if a filename is set but the link is null; the trailing
                // true marks the enclosure row, while image rows use false.
                feedItemPreLoadItemDao.insert(FeedItemPreLoadItem(0, feedItem.id, PROCESS_STATE_INIT, feedItem.enclosureLink!!, "", true))
            }
        }

        // image_count is read as stored on the item; UnfoldInterceptor is where it is computed
        // from the description.
        if (feed.imagePreDownload && feedItem.image_count > 0) {
            feedItem.description.naiveFindImageLinkList()?.forEach {
                feedItemPreLoadItemDao.insert(FeedItemPreLoadItem(0, feedItem.id, PROCESS_STATE_INIT, it, "", false))
            }
        }
        return chain.proceed(feed, feedItem)
    }
}
