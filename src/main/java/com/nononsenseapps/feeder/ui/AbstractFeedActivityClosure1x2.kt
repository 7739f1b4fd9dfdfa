/*
 * Keeps the activity's navigation adapter in step with the view model's stream of feeds with
 * unread counts, submitting each emitted list to navAdapter.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class AbstractFeedActivityClosure1x2(
        private val activity: AbstractFeedActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d("Lifecycle.State.STARTED start...")
        activity
                .feedListViewModel
                .liveFeedsWithUnreadCounts
                .collect { feeds ->
                    withContext(Dispatchers.Main) {
                        activity.navAdapter.submitList(feeds)
                    }
                }
    }
}
