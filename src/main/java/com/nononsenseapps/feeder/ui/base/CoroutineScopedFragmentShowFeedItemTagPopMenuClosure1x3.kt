/*
 * Suspend block that clears a tag's hot flag: it writes false by id through the DAO, then sets the
 * in-memory tag to match.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.entity.FeedItemTag
import kotlinx.coroutines.CoroutineScope

class CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x3(val fragment:CoroutineScopedFragment, val tag: FeedItemTag) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.feedItemTagDao.updateItemTagHot(tag.id, false)
        tag.hot = false
    }
}
