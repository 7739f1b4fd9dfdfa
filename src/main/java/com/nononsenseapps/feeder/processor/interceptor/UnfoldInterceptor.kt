/*
 * Derives display fields from an item's HTML description: an image count, a thumbnail when none is
 * set, a character count and a 100-character plain snippet. It raises modifyFlag when images are
 * present or when a thumbnail or snippet is written.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.core.R
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.processor.Interceptor
import com.nononsenseapps.feeder.util.contentText
import com.nononsenseapps.feeder.util.imageCount
import com.nononsenseapps.feeder.util.thumbnail

class UnfoldInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): FeedItem {
        var feed = chain.feed
        val feedItem = chain.feedItem
        val processContext = chain.processContext
        val feedItemDescription = feedItem.description

        // A null result from imageCount is stored as 0.
        feedItem.image_count = feedItemDescription.imageCount() ?: 0
        if (feedItem.image_count > 0) processContext.modifyFlag = true
        if (feedItem.imageUrl.isNullOrEmpty()  && feedItem.image_count > 0) {
            feedItem.imageUrl = feedItemDescription.thumbnail(null)
            processContext.modifyFlag = true
        }

        // The snippet is rebuilt when it is empty or still holds the full-page loading placeholder
        // set by FullPageCheckerInterceptor.
        if (feedItem.plainSnippet.isEmpty() || chain.processContext.context.getString(R.string.full_page_loading) == feedItem.plainSnippet) {
            val feedItemContent = feedItemDescription.contentText()
            // wordCount holds the character length of the plain text, not a word count: text of
            // 250 characters gives 250 and a snippet made of the first 100.
            feedItem.wordCount = feedItemContent.length
            feedItem.plainSnippet = feedItemContent.take(100)
            processContext.modifyFlag = true
        }

        return chain.proceed(feed, feedItem)
    }


}
