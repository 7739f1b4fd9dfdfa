/*
 * A suspending block that, when invoked, runs the activity's feedDao.deleteFeedsInTag for the tag
 * it was constructed with.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerDeleteFeedsInTagClosure(
    private val activity: AbstractFeedActivity,
    private val tag: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedDao.deleteFeedsInTag(tag)
    }
}
