/*
 * Stores the given tags on the captured preview item as one comma-separated string, so [a, b]
 * becomes "a,b".
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.view.PreviewItem

internal class AbstractFeedFragmentOnCreateViewOnItemTagsEditClosure6x1(
        private val item: PreviewItem
) : (Long, List<String>) -> Unit {
    override fun invoke(id: Long, tags: List<String>) {
        item.itemTags = tags.joinToString(separator = ",")
    }

}
