/*
 * A suspend function object that turns syncing on or off for all feeds with a tag through the
 * activity's feed DAO.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerToggleFeedWithTagReadableClosure(
    private val activity: AbstractFeedActivity,
    private val tag: String,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.setSyncAble(tag, enabled)
    }
}
