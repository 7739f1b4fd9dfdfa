/*
 * Hands each feed item, unchanged, to the next interceptor and returns whatever the rest of the
 * chain produces.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.processor.ADBlockerManager
import com.nononsenseapps.feeder.processor.Interceptor

class ADBlockerInterceptor(adManager: ADBlockerManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feed = chain.feed
        val feedItem = chain.feedItem

        return chain.proceed(feed, feedItem)
    }
}
