/*
 * Does the same main-thread title update as the other InitArguments block; it is used when
 * initArguments restores the last open feed.
 */
package com.nononsenseapps.feeder.ui.feed

import kotlinx.coroutines.CoroutineScope

internal class FeedItemsViewModelInitArgumentsClosure2x1x1(
    private val model: FeedItemsViewModel,
    private val title: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.displayTitle.value = title
    }
}
