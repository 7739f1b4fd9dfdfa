/*
 * Saves the edited item, checks its tags and, if needed, schedules a full-page sync. It then shows
 * a success toast and closes the activity on the main thread.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.util.makeToast
import com.nononsenseapps.feeder.worker.requestFeedFullPageSync
import com.nononsenseapps.feeder.db.room.upsert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AbstractEditFeetItemActivityOnCreateClosure3x1(
    private val activity: AbstractEditFeetItemActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            // The non-null assertion throws before anything is saved if item is null. The value
            // upsert returns becomes feedItemId.
            feedItemId = feedItemDao.upsert(item!!)
            globalViewModel.checkFeedItemTag(currentItemTags)
            // The sync is only requested when fullTextSync is true; null counts as false.
            if (item?.fullTextSync == true) {
                requestFeedFullPageSync(applicationContext)
            }

            withContext(Dispatchers.Main) {
                makeToast(getString(R.string.feed_favorite_success))
                finish()
            }
        }
    }
}
