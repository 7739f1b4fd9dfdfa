/*
 * A suspending block that, when invoked, calls the activity's feedItemDao.moveFeedToFeed with the
 * source and target feed ids it captured at construction, in that order.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerMoveFeedToFeedClosure(
    private val activity: AbstractFeedActivity,
    private val frommFeedId: Long,
    private val toFeedId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedItemDao.moveFeedToFeed(frommFeedId, toFeedId)
    }
}
