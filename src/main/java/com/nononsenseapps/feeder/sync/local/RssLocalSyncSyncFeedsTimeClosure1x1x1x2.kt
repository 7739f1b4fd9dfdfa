/*
 * Packages one feed's sync as a suspend block. It runs syncFeed with the default processor
 * manager, then stores a statistics row with the feed id and elapsed time. If the sync did not
 * succeed, it adds the feed's host to a set shared with the caller. The set is owned by the caller
 * and only added to here.
 */
package com.nononsenseapps.feeder.sync.local

import android.content.Context
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedSyncItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedSyncItemDao
import com.nononsenseapps.feeder.parser.FeedParser
import com.nononsenseapps.feeder.processor.ProcessorManager
import com.nononsenseapps.feeder.util.SyncState
import kotlinx.coroutines.CoroutineScope

// Syncs one feed, records its sync statistics and remembers the host of a failed sync
internal class RssLocalSyncSyncFeedsTimeClosure1x1x1x2(
    private val feed: Feed,
    private val database: AppDatabase,
    private val parser: FeedParser,
    private val maxFeedItemCount: Int,
    private val forceNetwork: Boolean,
    private val state: SyncState,
    private val force: Boolean,
    private val context: Context,
    private val feedSyncItemDao: FeedSyncItemDao,
    private val timeOutUrlList: MutableSet<String>
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        // Passed into syncFeed, then completed below with the feed id and duration; its
        // syncSuccess flag is read at the end.
        val syncStats = FeedSyncItem()
        val startTime = System.currentTimeMillis()

        // If this call throws, no statistics row is inserted and no host is recorded.
        syncFeed(
            feed,
            ProcessorManager.default,
            database,
            parser,
            maxFeedItemCount,
            forceNetwork,
            state,
            force,
            syncStats,
            context
        )

        syncStats.feedId = feed.id
        // Wall-clock milliseconds spent in syncFeed alone, e.g. start 1000 and end 1450 give 450.
        syncStats.syncTimeInterval = System.currentTimeMillis() - startTime

        //update feedSyncItem of current feed into DB
        feedSyncItemDao.insert(syncStats)

        // Only the host is kept, so two failing feeds on the same host leave one entry in the set.
        if (!syncStats.syncSuccess) {
            timeOutUrlList.add(feed.url.host)
        }
    }
}
