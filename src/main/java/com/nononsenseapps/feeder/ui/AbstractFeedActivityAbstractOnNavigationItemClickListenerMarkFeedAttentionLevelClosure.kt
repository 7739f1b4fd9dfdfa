/*
 * A suspending block that, when invoked, forwards the captured feed id and integer attention level
 * to the activity's feedDao.changeFeedAttentionLevel.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerMarkFeedAttentionLevelClosure(
    private val activity: AbstractFeedActivity,
    private val feedId: Long,
    private val attentionLevel: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.changeFeedAttentionLevel(feedId, attentionLevel)
    }
}
