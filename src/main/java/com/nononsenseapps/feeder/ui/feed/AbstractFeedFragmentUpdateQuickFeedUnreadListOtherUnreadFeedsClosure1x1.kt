package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.model.FeedUnreadCount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// The feeds offered on the empty screen: other feeds with unread items, the most attended first
internal class AbstractFeedFragmentUpdateQuickFeedUnreadListOtherUnreadFeedsClosure1x1(
    private val flow: Flow<List<FeedUnreadCount>>,
    private val fragment: AbstractFeedFragment
) : Flow<List<FeedUnreadCount>> {
    override suspend fun collect(collector: FlowCollector<List<FeedUnreadCount>>) {
        flow.collect { feeds ->
            collector.emit(feeds.filter { it.id > 0 && it.unreadCount > 0 && it.id != fragment.feedId }
                .sortedByDescending { it.attentionLevel })
        }
    }
}
