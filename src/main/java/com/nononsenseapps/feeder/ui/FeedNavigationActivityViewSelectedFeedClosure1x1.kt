/*
 * Adapts an error callback into a coroutine start, launching
 * FeedNavigationActivityViewSelectedFeedClosure1x1x1 on the main dispatcher within the activity's
 * lifecycle scope.
 */
package com.nononsenseapps.feeder.ui

import androidx.lifecycle.lifecycleScope
import com.kunminx.linkage.bean.DefaultGroupedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedNavigationActivityViewSelectedFeedClosure1x1(
    private val activity: FeedNavigationActivity,
    private val item: DefaultGroupedItem.ItemInfo
) : (Throwable) -> Unit {
    /**
     * The throwable is never read, so every failure leads to the same main-thread block.
     */
    override fun invoke(throwable: Throwable) {
        activity.lifecycleScope.launch(
            Dispatchers.Main,
            block = FeedNavigationActivityViewSelectedFeedClosure1x1x1(activity, item)
        )
    }
}
