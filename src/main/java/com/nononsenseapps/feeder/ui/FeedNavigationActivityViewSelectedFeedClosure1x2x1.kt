/*
 * Runs after a feed has been fetched: it logs the feed's title, URL and item count, and closes the
 * activity's loading popup if it is showing. It then opens a ViewFeedDrawerPopup for the feed,
 * whose install and existence actions go through FeedDrawerCallbacks.
 */
package com.nononsenseapps.feeder.ui

import com.lxj.xpopup.core.PopupInfo
import com.nononsenseapps.jsonfeed.Feed
import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class FeedNavigationActivityViewSelectedFeedClosure1x2x1(
    private val feed: Feed,
    private val activity: FeedNavigationActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null item list is logged as null rather than zero.
        Timber.d("load feed from net:${feed.title}\turl:${feed.feed_url}\tsize:${feed.items?.size}")
        if (activity.loadingPop.isShow) {
            activity.loadingPop.dismiss()
        }
        // Popup settings must be assigned before show() so that a back press dismisses the feed
        // popup.
        val popupInfo = PopupInfo()
        popupInfo.isDismissOnBackPressed = true
        val callBack: FeedDrawerPopupActionCallBack = FeedDrawerCallbacks(activity)
        val feedDrawerPop = ViewFeedDrawerPopup(activity, feed, callBack)
        feedDrawerPop.popupInfo = popupInfo
        feedDrawerPop.show()
    }
}
