/*
 * A suspend function object, run in a coroutine scope, that requests a forced network sync of the
 * feed with the given id and shows a toast.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.worker.requestFeedSync
import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerSyncFeedWithIdClosure(
    private val activity: AbstractFeedActivity,
    private val id: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestFeedSync(activity.applicationContext, feedId = id, forceNetwork = true, showToast = true)
    }
}
