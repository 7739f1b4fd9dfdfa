package com.nononsenseapps.feeder.sync.local

import android.content.Context
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedItem
import com.nononsenseapps.feeder.db.entity.FeedSyncItem
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.upsert
import com.nononsenseapps.feeder.parser.FeedParser
import com.nononsenseapps.feeder.parser.safeBody
import com.nononsenseapps.feeder.processor.ProcessorManager
import com.nononsenseapps.feeder.processor.RuleManager
import com.nononsenseapps.feeder.util.EventBusUtils
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.feeder.util.SyncState
import com.nononsenseapps.feeder.util.getFeedParser
import com.nononsenseapps.feeder.worker.requestFeedFullPageSync
import com.nononsenseapps.feeder.worker.requestFeedItemPreLoader
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber

/**
 * Syncs one feed, a tag's feeds or (feedId 0, empty tag) all subscribed feeds; returns false if a feed failed.
 * Without force, feeds that are not sync-able or were synced less than their period ago are skipped.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun syncFeeds(
    context: Context,
    feedId: Long = 0,
    feedTag: String = "",
    forceNetwork: Boolean = false,
    force: Boolean = false,
    showToast: Boolean = false,
    parser: FeedParser = getFeedParser(context)
): Boolean {
    val database = AppDatabase.getInstance(context)
    val feedDao = database.feedDao()
    RuleManager.init(database.feedRuleDao(), database.feedItemDao())
    val state = SyncState(feedId, feedTag, "")
    val now = DateTime.now(DateTimeZone.UTC)
    val feeds = when {
        feedId > 0 -> listOfNotNull(feedDao.loadFeed(feedId))
        feedTag.isNotEmpty() -> feedDao.loadFeeds(feedTag)
        else -> feedDao.loadSubscribeFeeds()
    }.filter { force || (it.syncAble && it.lastSync.plusMinutes(it.sync_period).isBefore(now)) }
    val maxFeedItemCount = PrefUtils.maximumItemCountPerFeed(context)
    // Synchronized because it is filled from work that can run on several IO threads at once.
    val timeOutUrlList: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val handler = RssLocalSyncSyncFeedsExceptionHandlerClosure(CoroutineExceptionHandler)
    // one thread for parsing and the database, network calls run in parallel on IO
    withContext(Dispatchers.IO.limitedParallelism(1)) {
        // supervisorScope lets one failing feed leave the others running; its exception goes to
        // the handler.
        supervisorScope {
            feeds.forEach { feed ->
                launch(
                    handler,
                    block = RssLocalSyncSyncFeedsTimeClosure1x1x1x2(
                        feed, database, parser, maxFeedItemCount, forceNetwork, state, force, context,
                        database.feedSyncItemDao(), timeOutUrlList
                    )
                )
            }
        }
    }
    if (timeOutUrlList.isNotEmpty()) Timber.d("sync failed for hosts: $timeOutUrlList")
    // items of full-text feeds wait for their web page
    if (feeds.any { it.fullTextSync }) requestFeedFullPageSync(context)
    if (feeds.any { it.preDownload || it.imagePreDownload }) requestFeedItemPreLoader(context)
    // On success the summary text is dropped unless a toast was asked for.
    if (!showToast && state.success) state.description = ""
    EventBusUtils.fireSyncStateChange(state)
    if (state.notify) EventBusUtils.fireNotifyStateChange(state)
    return state.success
}

/**
 * Fetches a feed, stores its new items (the first maxFeedItemCount of the document) and runs them through
 * the processors. Failures mark the feed and syncStats as failed; nothing is thrown.
 */
suspend fun syncFeed(
    feed: Feed,
    manager: ProcessorManager,
    database: AppDatabase,
    parser: FeedParser,
    maxFeedItemCount: Int,
    forceNetwork: Boolean,
    state: SyncState,
    force: Boolean,
    syncStats: FeedSyncItem,
    context: Context
) {
    val feedItemDao = database.feedItemDao()
    val now = DateTime.now(DateTimeZone.UTC)
    // Set before the request, so a failed attempt also waits a full period before the next
    // unforced sync.
    feed.lastSync = now
    try {
        val response = parser.getResponse(feed.url, allowAuthorization = true)
        // The body is read and parsed inside use, so the response is closed afterwards even when
        // parsing throws.
        val (bytes, jsonFeed) = response.use {
            if (!it.isSuccessful) throw ResponseFailure("${it.code} ${it.message}")
            val body = it.safeBody() ?: throw ResponseFailure("empty body")
            body to parser.parseObjectResponse(it, body)
        }
        val responseHash = bytes.contentHashCode()
        val items = mutableListOf<FeedItem>()
        var newItemCount = 0
        // An unchanged response hash skips item processing unless forced.
        if (force || forceNetwork || responseHash != feed.responseHash) {
            // take runs before the skips below, so skipped entries still count toward
            // maxFeedItemCount.
            jsonFeed.items?.take(maxFeedItemCount)?.forEach { item ->
                val guid = item.id ?: item.url ?: item.title ?: return@forEach
                val old = feedItemDao.loadFeedItemByGuid(guid)
                // A stored item is left untouched unless the feed overwrites. When it does, the
                // item keeps its current feed_id.
                if (old != null && !feed.overwrite) return@forEach
                val feedItem = (old ?: FeedItem(guid = guid, feedId = feed.id)).apply {
                    title = item.title ?: ""
                    plainTitle = title
                    description = item.content_html ?: item.content_text ?: ""
                    plainSnippet = ""
                    // The stored image stays when the entry has none.
                    imageUrl = item.image ?: imageUrl
                    enclosureLink = item.attachments?.firstOrNull()?.url
                    author = item.author?.name
                    // A missing or unparseable date keeps the stored pubDate, or uses now for a
                    // new item.
                    pubDate = runCatching { DateTime.parse(item.date_published) }.getOrNull() ?: pubDate ?: now
                    link = item.url
                    fullTextSync = feed.fullTextSync
                    bodyFormatType = feed.bodyFormatType
                    attentionLevel = feed.attentionLevel
                }
                feedItemDao.upsert(feedItem)
                items.add(feedItem)
                // Overwritten items are stored and processed but not counted as new.
                if (old == null) newItemCount++
            }
            withContext(Dispatchers.IO, RssLocalSyncSyncFeedClosure2x1x1(items, manager, feed, context, database))
        }
        // A title already set is never replaced by the document's title.
        if (feed.title.isBlank()) feed.title = jsonFeed.title ?: ""
        feed.responseHash = responseHash
        feed.lastSuccessSyncTime = now
        feed.lastSyncSuccess = true
        feed.netErr = false
        feed.newItemCount = newItemCount
        syncStats.syncNewItemCount = newItemCount
        state.count += newItemCount
        if (newItemCount > 0) {
            state.appendSuccess("${feed.displayTitle}: $newItemCount")
            if (feed.notify) state.notify = true
        }
    } catch (t: Throwable) {
        // Cancellation is rethrown so a cancelled sync stops instead of being recorded as a failed
        // feed.
        if (t is CancellationException) throw t
        Timber.e(t, "sync failed: ${feed.url}")
        feed.lastSyncSuccess = false
        feed.netErr = t is IOException
        syncStats.syncSuccess = false
        state.appendError(feed.displayTitle)
    }
    // Runs on success and on failure, so the lastSync and status fields set above are handed on in
    // both cases.
    withContext(Dispatchers.IO, RssLocalSyncSyncFeedsTimeClosure1x1x1x1x1(database.feedDao(), feed))
}
