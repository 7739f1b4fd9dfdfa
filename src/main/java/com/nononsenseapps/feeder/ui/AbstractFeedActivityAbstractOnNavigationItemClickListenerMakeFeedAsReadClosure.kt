/*
 * A suspending block that, when invoked, calls the activity's feedItemDao.markAllAsRead with the
 * feed id it was constructed with.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerMakeFeedAsReadClosure(
    private val activity: AbstractFeedActivity,
    private val id: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedItemDao.markAllAsRead(id)
    }
}
