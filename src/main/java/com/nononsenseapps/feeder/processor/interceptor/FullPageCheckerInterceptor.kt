/*
 * Stops the chain for items that both the feed and the item mark for full-text sync: such an item
 * is returned at once, so later interceptors don't run on it.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.core.R
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.processor.Interceptor

class FullPageCheckerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feed = chain.feed
        val feedItem = chain.feedItem
        if (feed.fullTextSync && feedItem.fullTextSync) {
            if (feedItem.plainSnippet.isEmpty() && feedItem.description.isNotEmpty()) {
                // Placeholder snippet; UnfoldInterceptor treats this exact string like an empty
                // snippet and recomputes it.
                feedItem.plainSnippet = chain.processContext.context.getString(R.string.full_page_loading)
                chain.processContext.modifyFlag = true
            }
            return feedItem
        }

        return chain.proceed(feed, feedItem)
    }

}
