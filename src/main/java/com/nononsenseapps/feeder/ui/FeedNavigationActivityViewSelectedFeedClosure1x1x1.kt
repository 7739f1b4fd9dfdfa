package com.nononsenseapps.feeder.ui

import android.widget.Toast
import com.kunminx.linkage.bean.DefaultGroupedItem
import kotlinx.coroutines.CoroutineScope

// Hides the loading popup and reports that the selected feed could not be loaded
internal class FeedNavigationActivityViewSelectedFeedClosure1x1x1(
    private val activity: FeedNavigationActivity,
    private val item: DefaultGroupedItem.ItemInfo
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The popup may already be closed here, so it is dismissed only while showing.
        if (activity.loadingPop.isShow) {
            activity.loadingPop.dismiss()
        }
        // The message is "load error:" followed by the feed title.
        Toast.makeText(activity, StringBuilder("load error:").append(item.title).toString(),
            Toast.LENGTH_SHORT
        ).show()
    }
}
