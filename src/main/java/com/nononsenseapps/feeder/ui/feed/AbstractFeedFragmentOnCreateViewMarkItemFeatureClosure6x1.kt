/*
 * Offers a feature choice for one preview item: a leading "no feature" entry plus the global view
 * model's feature list, with the item's current feature preselected. The chosen feature id is
 * handed to a coroutine launched on the IO dispatcher in the fragment's lifecycle scope.
 */
package com.nononsenseapps.feeder.ui.feed

import androidx.lifecycle.lifecycleScope
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.db.view.PreviewItem
import com.nononsenseapps.feeder.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AbstractFeedFragmentOnCreateViewMarkItemFeatureClosure6x1(
        private val fragment: AbstractFeedFragment,
        private val item: PreviewItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = mutableListOf<FeedItemFeature>()

        items.add(FeedItemFeature(title = fragment.getString(R.string.no_feature)))
        items.addAll(fragment.globalViewModel.feedItemFeatureList())

        // Index 0, the "no feature" entry, stays selected unless some feature's id equals
        // item.feature; if several match, the last one wins.
        var checkedItem = 0

        items.forEachIndexed { index, feature ->
            if (item.feature == feature.id) {
                checkedItem = index
            }
        }

        fragment.showFeatureSelect(checkedItem, items) { featureId, _ ->
            fragment.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = AbstractFeedFragmentOnCreateViewMarkItemFeatureClosure6x1x1x2x1(featureId, fragment, item)
            )
        }
    }
}
