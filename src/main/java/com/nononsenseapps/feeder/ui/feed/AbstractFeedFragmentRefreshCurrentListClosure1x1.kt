/*
 * Sets the view model's start read time, then submits each paging state from its current flow to
 * the adapter, suspending for as long as collection lasts.
 */
package com.nononsenseapps.feeder.ui.feed

import java.util.Date
import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentRefreshCurrentListClosure1x1(
        private val fragment: AbstractFeedFragment,
        private val lastDay: Date,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.feedItemsViewModel.startReadTime = lastDay
        fragment.feedItemsViewModel.getCurrentPagingDataFlow().collect { state ->
            fragment.adapter.submitData(state)
        }
    }
}
