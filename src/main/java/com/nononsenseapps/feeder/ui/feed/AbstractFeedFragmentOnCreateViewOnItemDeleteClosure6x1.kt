package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.CoroutineScope

/**
 * Deleting takes two steps. The first call moves the item into feed -4, and a call made from there
 * removes the row.
 */
internal class AbstractFeedFragmentOnCreateViewOnItemDeleteClosure6x1(
        private val item: PreviewItem,
        private val fragment: AbstractFeedFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Items already in feed -4 are deleted; all others are moved there first
        if (item.feedId == -4L) {
            fragment.feedItemDao.deleteFeedItem(item.id)
        } else {
            fragment.feedItemDao.moveItemToFeed(item.id, -4L)
        }
    }
}
