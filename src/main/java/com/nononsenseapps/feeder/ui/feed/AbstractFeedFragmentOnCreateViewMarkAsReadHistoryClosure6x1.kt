/*
 * Suspending block that marks a preview item read only if it is still unread, then always records
 * it in the read history, so an already-read item skips the first write.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem

import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentOnCreateViewMarkAsReadHistoryClosure6x1(
    private val item: PreviewItem,
    private val fragment: AbstractFeedFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (item.unread) {
            fragment.feedItemDao.markAsRead(item.id)
        }
        fragment.feedItemDao.markAsReadHistory(item.id)
    }
}
