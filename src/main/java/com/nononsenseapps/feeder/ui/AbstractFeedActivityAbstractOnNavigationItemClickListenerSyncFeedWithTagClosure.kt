/*
 * A suspend function object, run in a coroutine scope, that requests a forced network sync of
 * every feed with the given tag and shows a toast.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.worker.requestFeedSync
import kotlinx.coroutines.CoroutineScope

class AbstractFeedActivityAbstractOnNavigationItemClickListenerSyncFeedWithTagClosure(
    private val activity: AbstractFeedActivity,
    private val tag: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestFeedSync(activity.applicationContext, feedTag = tag, forceNetwork = true, showToast = true)
    }
}
