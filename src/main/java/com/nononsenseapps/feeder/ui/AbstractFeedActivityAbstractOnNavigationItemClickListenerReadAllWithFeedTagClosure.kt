/*
 * A suspending block that, when invoked, calls the markAllAsRead overload of the activity's
 * feedItemDao that takes a tag string.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerReadAllWithFeedTagClosure(
    private val activity: AbstractFeedActivity,
    private val tag: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.feedItemDao.markAllAsRead(tag)
    }
}
