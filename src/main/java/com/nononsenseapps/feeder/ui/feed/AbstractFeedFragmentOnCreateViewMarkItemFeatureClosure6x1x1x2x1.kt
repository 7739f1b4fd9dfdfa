/*
 * Suspending block that sets or clears the feature of one feed item through the fragment's DAO.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem

import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentOnCreateViewMarkItemFeatureClosure6x1x1x2x1(
    private val featureId: Long?,
    private val fragment: AbstractFeedFragment,
    private val item: PreviewItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Both null and 0 clear the feature by storing null. For example, featureId 0 writes null
        // and featureId 3 writes 3.
        if (featureId == null || featureId == 0L)
            fragment.feedItemDao.setFeedItemFeature(item.id, null)
        else fragment.feedItemDao.setFeedItemFeature(item.id, featureId)
    }
}
