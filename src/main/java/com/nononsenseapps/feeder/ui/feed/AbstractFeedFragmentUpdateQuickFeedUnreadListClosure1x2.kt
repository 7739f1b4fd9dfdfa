/*
 * Collects unread counts per feed. Each emitted list is stored on the fragment, and its display
 * titles become the stack labels in list order, on the main thread.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.model.FeedUnreadCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class AbstractFeedFragmentUpdateQuickFeedUnreadListClosure1x2(
    private val fragment: AbstractFeedFragment
) : FlowCollector<List<FeedUnreadCount>> {
    override suspend fun emit(value: List<FeedUnreadCount>) {
        withContext(Dispatchers.Main) {
            fragment.quickFeedUnreadCountList = value
            fragment.stackLabelView.setLabels(value.map { it.displayTitle })
        }
    }
}
