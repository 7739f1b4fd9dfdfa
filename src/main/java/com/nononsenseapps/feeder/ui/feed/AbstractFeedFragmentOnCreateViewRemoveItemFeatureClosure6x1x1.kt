/*
 * Clears the captured preview item's feature by passing null as the feature id to the fragment's
 * feedItemDao, inside a suspending block.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentOnCreateViewRemoveItemFeatureClosure6x1x1(
        private val fragment: AbstractFeedFragment,
        private val item: PreviewItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.feedItemDao.setFeedItemFeature(item.id, null)
    }
}
