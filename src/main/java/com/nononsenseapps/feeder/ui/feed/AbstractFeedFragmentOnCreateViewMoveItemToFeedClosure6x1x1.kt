/*
 * Runs as a suspending block that moves the captured preview item to the captured feed id through
 * the fragment's feedItemDao.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem
import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentOnCreateViewMoveItemToFeedClosure6x1x1(
        private val fragment: AbstractFeedFragment,
        private val item: PreviewItem,
        private val feedId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.feedItemDao.moveItemToFeed(item.id, feedId)
    }
}
