package com.nononsenseapps.feeder.ui.home

interface OnNavigationItemClickListener {
    fun deleteFeedsInTag(rawTag: String)

    fun onNavigationItemClick(feedId: Long, feedTitle: String?, feedUrl: String?, feedTag: String?)

    fun deleteFeed(feedId: Long)

    fun syncFeedWithTag(rawTag: String)

    fun makeFeedAsRead(feedId: Long)

    fun clearFeedItem(feedId: Long)
    fun syncFeedWithId(feedId: Long)
    fun markFeedAttentionLevel(feedId: Long, attentionLevel: Int)
    fun markFeedRuleAble(feedId: Long, ruleAble: Boolean)
    fun markAddFeedRule(feedId: Long)
    fun showFeedRule(feedId: Long)
    fun readAllWithFeedTag(rawTag: String)

    fun moveFeedToFeed(sourceFeedId: Long, targetFeedId: Long)

    fun toggleFeedWithTagReadable(rawTag: String, isReadable: Boolean)
    fun toggleFeedReadable(feedId: Long, isReadable: Boolean)
}
