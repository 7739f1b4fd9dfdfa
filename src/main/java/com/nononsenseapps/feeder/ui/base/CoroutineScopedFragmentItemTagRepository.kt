/*
 * Adapts the fragment to ItemTagRepository: the current list tags come from the fragment itself,
 * while similar-tag lookup, the all-tags and hot-tags database flows and per-item tag updates all
 * go through the fragment's globalViewModel.
 */
package com.nononsenseapps.feeder.ui.base

import androidx.lifecycle.lifecycleScope

import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.feed.ItemTagRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CoroutineScopedFragmentItemTagRepository(
        private val fragment: CoroutineScopedFragment
) : ItemTagRepository {
    /**
     * Uses lifecycleScope, so coroutines started through this scope are cancelled when the
     * fragment's lifecycle is destroyed.
     */
    override fun contextScope(): CoroutineScope = fragment.lifecycleScope
    override suspend fun findSimileTagWithTag(tag: String): List<String>
            = fragment.globalViewModel.findSimileTagWithTag(tag)
    override fun listItemTags(): List<String> = fragment.getCurrentListItemTags()
    override fun loadDbItemTags(): Flow<List<FeedItemTag>>
            = fragment.globalViewModel.loadAllItemTags()
    override fun loadHotDbItemTags(): Flow<List<FeedItemTag>>
            = fragment.globalViewModel.loadHotItemTags()
    override fun updateItemTag(itemId: Long, tagsList: List<String>)
            = fragment.globalViewModel.updateItemTag(itemId, tagsList)
}
