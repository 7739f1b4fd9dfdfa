/*
 * Opens the tag editor for the item with its comma-split tags and the given tag list. The chosen
 * tags are then joined with commas back into item.itemTags.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import kotlinx.coroutines.CoroutineScope

class AbstractReaderFragmentEditTagsClosure1x1x1(
    private val fragment: AbstractReaderFragment,
    private val item: FeedItemWithFeed,
    private val itemTags: List<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.popItemTagsEdit(item.id, item.itemTags.split(","), itemTags) { _, strings ->
            item.itemTags = strings.joinToString(",")
        }
    }
}
