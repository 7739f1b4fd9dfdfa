/*
 * Connects the drawer popup's actions to the activity's feedDao, running both the feed save and
 * the existence check on the IO dispatcher.
 */
package com.nononsenseapps.feeder.ui

import androidx.lifecycle.lifecycleScope
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.upsert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FeedDrawerCallbacks(private val activity: FeedNavigationActivity) :
    FeedDrawerPopupActionCallBack {

    override fun installFeed(feed: Feed) {
        // The launch returns at once and the write can be cancelled along with the activity's
        // lifecycle scope.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.feedDao.upsert(feed)
        }
    }

    override fun isExitsFeed(url: String): Boolean {
        // Blocks the calling thread until the query answers, because the override must return a
        // plain Boolean.
        return runBlocking(Dispatchers.IO) {
            activity.feedDao.isExitsFeed(url)
        }
    }
}
