/*
 * Looks up a feature by id and, if it is found, switches to the main dispatcher to filter the feed
 * list by that feature and refresh the list.
 */
package com.nononsenseapps.feeder.ui.feed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AbstractFeedFragmentOnCreateViewShowCurrentFeatureClosure6x1x1(
        private val fragment: AbstractFeedFragment,
        private val featureId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null lookup ends the block without changing the filter.
        val currentFeature = fragment.feedItemFeatureDao.get(featureId) ?: return
        withContext(Dispatchers.Main) {
            fragment.feedItemsViewModel.filterWithFeature(currentFeature.id, currentFeature.title)
            fragment.refreshCurrentList()
        }
    }
}
