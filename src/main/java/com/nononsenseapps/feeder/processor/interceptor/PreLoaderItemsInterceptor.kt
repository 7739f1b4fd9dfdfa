package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedItemPreLoadItem
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao
import com.nononsenseapps.feeder.processor.Interceptor
import com.nononsenseapps.feeder.util.naiveFindImageLinkList

class PreLoaderItemsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feed = chain.feed
        val feedItem = chain.feedItem
        val feedItemPreLoadItemDao = chain.appDatabase.feedItemPreLoadItemDao()

        if (feedItem.enclosureFilename != null && feed.preDownload) {
            if (feedItemPreLoadItemDao.findEnclosureLoadItem(feedItem.id) == null) {
                feedItemPreLoadItemDao.insert(FeedItemPreLoadItem(0, feedItem.id, 0, feedItem.enclosureLink!!, null, true))
            }
        }

        if (feed.imagePreDownload && feedItem.image_count > 0) {
            feedItem.description.naiveFindImageLinkList()?.forEach {
                feedItemPreLoadItemDao.insert(FeedItemPreLoadItem(0, feedItem.id, 0, it, null, false))
            }
        }
        return chain.proceed(feed, feedItem)
    }
}
