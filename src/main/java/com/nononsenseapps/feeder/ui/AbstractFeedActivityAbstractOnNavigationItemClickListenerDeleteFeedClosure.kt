/*
 * Packages a single call to the activity's feedDao.deleteFeed as a suspending block taking a
 * CoroutineScope, and passes it a Feed built from just the id.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.db.entity.Feed
import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerDeleteFeedClosure(
    private val activity: AbstractFeedActivity,
    private val id: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.deleteFeed(Feed(id))
    }
}
