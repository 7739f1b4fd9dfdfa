/*
 * Fetches the hot feeds for the given ids through the fragment's view model, then appends one tab
 * per feed to the fragment's tab layout.
 */
package com.nononsenseapps.feeder.ui.feed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AbstractFeedFragmentBindViewModelClosure1x1(
    private val fragment: AbstractFeedFragment,
    private val ids: List<Long>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val hotFeeds = fragment.feedListViewModel.getLiveHotFeeds(ids)
        // Tabs are added on the main dispatcher after the fetch. Each tab carries its feed as its
        // tag, and false keeps the new tab unselected.
        withContext(Dispatchers.Main) {
            hotFeeds.forEach { feed ->
                fragment.tabLayout.addTab(
                        fragment.tabLayout.newTab().also {
                            it.tag = feed
                            it.text = feed.displayTitle
                        },
                        false
                )
            }
        }
    }
}
