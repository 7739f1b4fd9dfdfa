/*
 * Runs the rule manager's item check and merges its result into the shared modification flag
 * before continuing the chain.
 */
package com.nononsenseapps.feeder.processor.interceptor

import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.processor.Interceptor

class RuleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): FeedItem {
        val feedItem = chain.feedItem
        val feed = chain.feed
        val processContext = chain.processContext

        // The check is the left operand of ||, so it runs even when the flag is already true.
        processContext.modifyFlag = chain.ruleManager.itemRuleCheck(feedItem) || processContext.modifyFlag

        return chain.proceed(feed, feedItem)
    }
}
