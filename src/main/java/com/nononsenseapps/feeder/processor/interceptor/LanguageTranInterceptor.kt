/*
 * Rewrites an item's title and description through NlpUtils.tranLanguage, passing
 * NlpUtils.CHINA_HK and the device's default locale, then continues the chain.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.processor.Interceptor
import com.nononsenseapps.feeder.util.NlpUtils
import java.util.Locale

class LanguageTranInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): FeedItem {
        var feed = chain.feed
        val feedItem = chain.feedItem
        val processContext = chain.processContext

        // Only items of the feed whose id is 0 are converted and flagged as modified; all others
        // pass through unchanged.
        if(feed.id == 0L){
            feedItem.description = NlpUtils.tranLanguage(NlpUtils.CHINA_HK, Locale.getDefault(), feedItem.description)
            feedItem.title = NlpUtils.tranLanguage(NlpUtils.CHINA_HK, Locale.getDefault(), feedItem.title)
            processContext.modifyFlag = true
        }

        return chain.proceed(feed, feedItem)
    }

}
