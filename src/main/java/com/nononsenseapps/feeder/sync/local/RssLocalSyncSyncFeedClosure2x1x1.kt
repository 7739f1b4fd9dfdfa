/*
 * Holds the values a suspend block over a coroutine scope needs as constructor fields, so the
 * class instance can be passed wherever a `suspend (CoroutineScope) -> Unit` block is expected.
 */
package com.nononsenseapps.feeder.sync.local

import android.content.Context
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.processor.ProcessorManager
import kotlinx.coroutines.CoroutineScope

// Dispatches every synced item of a feed to the processors
internal class RssLocalSyncSyncFeedClosure2x1x1(
    private val items: List<FeedItem>,
    private val manager: ProcessorManager,
    private val feed: Feed,
    private val context: Context,
    private val database: AppDatabase
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Items go to the manager one at a time in list order, and the scope argument is unused;
        // an empty list dispatches nothing, and an exception from one dispatch stops the remaining
        // items.
        items.forEach { item ->
            manager.dispatch(feed, item, context, database)
        }
    }
}
