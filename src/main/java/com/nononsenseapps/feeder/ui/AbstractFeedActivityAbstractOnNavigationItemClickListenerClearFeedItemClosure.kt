package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend function object run with a coroutine scope. It clears the items of feedId in the way
 * described below.
 */
class AbstractFeedActivityAbstractOnNavigationItemClickListenerClearFeedItemClosure(
    private val feedId: Long,
    private val activity: AbstractFeedActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Items of any other feed are moved into feed -4; feed -4's own items are deleted.
        if (feedId != -4L) {
            activity.feedItemDao.moveFeedToFeed(feedId, -4L)
        } else {
            activity.feedItemDao.deleteAllInFeed(feedId)
        }
    }
}
