/*
 * Adds each given tag to the tag label view, skipping tags the view already has, so tags already
 * shown are not added a second time.
 */
package com.nononsenseapps.feeder.ui

import kotlinx.coroutines.CoroutineScope

internal class AbstractEditFeetItemActivityUpdateTitleClosure1x1(
    private val tags: List<String>,
    private val activity: AbstractEditFeetItemActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            for (tag in tags) {
                if (stackLabelViewTags.isHave(tag))
                    continue
                stackLabelViewTags.addLabel(tag)
            }
        }
    }
}
