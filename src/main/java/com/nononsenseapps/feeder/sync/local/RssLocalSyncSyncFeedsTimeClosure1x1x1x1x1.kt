/*
 * Wraps a single feed update through the DAO as a suspend block; the scope argument is unused.
 */
package com.nononsenseapps.feeder.sync.local

import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.FeedDao
import kotlinx.coroutines.CoroutineScope

internal class RssLocalSyncSyncFeedsTimeClosure1x1x1x1x1(
    private val feedDao: FeedDao,
    private val feed: Feed
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        feedDao.updateFeed(feed)
    }
}
