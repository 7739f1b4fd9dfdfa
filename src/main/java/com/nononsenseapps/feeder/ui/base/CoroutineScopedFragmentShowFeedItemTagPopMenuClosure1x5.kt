/*
 * Adapts the fragment's tag repository to ItemTagRepository: both Flow loaders and the coroutine
 * scope pass straight through to fragment.feedItemTagRepository.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.feed.ItemTagRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x5(private val fragment: CoroutineScopedFragment) : ItemTagRepository {
    /**
     * Tag listing returns an empty list on every call.
     */
    override fun listItemTags(): List<String> {
        return emptyList()
    }

    /**
     * Returns an empty list for any tagStr.
     */
    override suspend fun findSimileTagWithTag(tagStr: String): List<String> {
        return emptyList()
    }

    override fun loadDbItemTags(): Flow<List<FeedItemTag>> {
        return fragment.feedItemTagRepository.loadDbItemTags()
    }

    override fun loadHotDbItemTags(): Flow<List<FeedItemTag>> {
        return fragment.feedItemTagRepository.loadHotDbItemTags()
    }

    override fun contextScope(): CoroutineScope {
        return fragment.feedItemTagRepository.contextScope()
    }


    /**
     * Ignores both arguments and writes nothing.
     */
    override fun updateItemTag(itemId: Long, tagsList: List<String>) {

    }
}
