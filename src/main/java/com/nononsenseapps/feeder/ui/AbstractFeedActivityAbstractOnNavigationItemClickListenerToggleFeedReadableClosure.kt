/*
 * A suspend function object that turns syncing on or off for one feed, by id, through the
 * activity's feed DAO.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerToggleFeedReadableClosure(
    private val feedId: Long,
    private val activity: AbstractFeedActivity,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.setSyncAble(feedId, enabled)
    }
}
