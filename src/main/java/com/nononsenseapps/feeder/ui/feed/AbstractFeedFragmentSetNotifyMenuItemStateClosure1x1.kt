/*
 * A suspend function object that, when invoked in any coroutine scope, sets the fragment's notify
 * menu item to the state given at construction.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.MenuItem
import kotlinx.coroutines.CoroutineScope

internal class AbstractFeedFragmentSetNotifyMenuItemStateClosure1x1(
    private val fragment: AbstractFeedFragment,
    private val item: MenuItem,
    private val shouldNotify: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.updateNotifyMenuItemState(item, shouldNotify)
    }
}
