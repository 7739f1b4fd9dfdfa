/*
 * Fills the edit form from a stored feed item and reselects the feature of the item being edited.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.db.entity.FeedItem
import kotlinx.coroutines.CoroutineScope

internal class AbstractEditFeetItemActivityOnCreateClosure4x1x1(
    private val activity: AbstractEditFeetItemActivity,
    private val feedItem: FeedItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            textUrl.setText(feedItem.link)
            textTitle.setText(feedItem.plainTitle)
            textMemo.setText(feedItem.plainSnippet)

            // Tags are stored as one comma-joined string, so "a,b" gives labels a and b, while an
            // empty string gives a single empty label.
            stackLabelViewTag.setLabels(feedItem.itemTags.split(","))

            // This reads the activity's item rather than feedItem, and selection is skipped when
            // its feature is null.
            item?.feature?.let {
                selectFeature(it)
            }
        }
    }
}
