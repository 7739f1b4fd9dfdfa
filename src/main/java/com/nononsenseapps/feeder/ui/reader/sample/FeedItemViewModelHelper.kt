/*
 * Each function builds a closure object from its arguments and invokes it with the scope that
 * coroutineScope provides. coroutineScope returns only after every coroutine started in that scope
 * has finished, so callers wait for all of the closure's work.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import kotlinx.coroutines.coroutineScope

/** The main-thread ends of AbstractReaderFragment.editTags and markAsFavorite. */
object FeedItemViewModelHelper {
    suspend fun editTagsUi(fragment: AbstractReaderFragment, item: FeedItemWithFeed, tags: List<String>) =
        coroutineScope { AbstractReaderFragmentEditTagsClosure1x1x1(fragment, item, tags)(this) }

    suspend fun markAsFavoriteUi(fragment: AbstractReaderFragment) =
        coroutineScope { AbstractReaderFragmentMarkAsFavoriteClosure1x1x1(fragment)(this) }
}
