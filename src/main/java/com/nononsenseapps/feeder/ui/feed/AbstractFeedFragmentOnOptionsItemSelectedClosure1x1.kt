/*
 * Applies a chosen feature as the list filter and refreshes the list; a null id leaves the current
 * list unchanged.
 */
package com.nononsenseapps.feeder.ui.feed

internal class AbstractFeedFragmentOnOptionsItemSelectedClosure1x1(
        private val fragment: AbstractFeedFragment,
) : (Long?, String) -> Unit {
    override fun invoke(id: Long?, title: String) {
        if (id != null) {
            fragment.feedItemsViewModel.filterWithFeature(id, title)
            fragment.refreshCurrentList()
        }
    }

}
