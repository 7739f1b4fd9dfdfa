/*
 * Downloads the full web page of each feed item flagged for full-text sync and stores it as that
 * item's description. requestFeedFullPageSync enqueues FullPageLoader as unique work, and its
 * doWork calls syncFeedItemFullPage. For each flagged item that has a link, syncFeedItemFullPage
 * fetches the page through loadHtmlPage, saves it, clears the flag, and passes the item and its
 * feed to the default ProcessorManager.
 */
package com.nononsenseapps.feeder.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.net.HtmlPageLoader
import com.nononsenseapps.feeder.processor.ProcessorManager
import timber.log.Timber

/**
 * Any exception becomes null, so the caller skips the item and leaves its flag set for a later
 * run.
 */
suspend fun loadHtmlPage(url: String): String? {
    return try {
        HtmlPageLoader.loadHtmlPage(url)
    } catch (e: Exception) {
        Timber.d(e)
        null
    }
}

// Loads the full web page of items marked for full-text sync
class FullPageLoader(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        syncFeedItemFullPage(context)
        // Reports success even when some pages could not be loaded.
        return Result.success()
    }
}

fun requestFeedFullPageSync(context: Context) {
    val requestBuilder = OneTimeWorkRequest.Builder(FullPageLoader::class.java)
    // With KEEP, this request is ignored while earlier work with the same name is still pending or
    // running.
    WorkManager.getInstance(context)
        .enqueueUniqueWork(
            "FullPageLoader",
            ExistingWorkPolicy.KEEP,
            requestBuilder.build(),
        )
}


suspend fun syncFeedItemFullPage(context: Context) {
    Timber.d("syncFeedItemFullPage working....")

    val db = AppDatabase.getInstance(context)
    val feedItemDao = db.feedItemDao()
    val feedDao = db.feedDao()
    // Caches feeds by id, so each feed is read at most once per run however many of its items are
    // handled.
    val feedMap = mutableMapOf<Long, Feed>()

    val results = feedItemDao.loadFeedItemsWithFullTextSync()
    for (id in results) {
        val feedItem = feedItemDao.loadFeedItem(id) ?: continue
        val feedItemLink = feedItem.link
        if (feedItemLink != null) {
            // Checks the flag again on the freshly loaded row, not just on the id list from the
            // query.
            if (feedItem.fullTextSync) {
                val html = loadHtmlPage(feedItemLink)
                if (html != null) {
                    feedItem.description = html
                    // Clearing the flag keeps the saved item out of later full-text queries.
                    feedItem.fullTextSync = false
                    feedItemDao.updateFeedItem(feedItem)
                    val feedId = feedItem.feedId
                    if (feedId != null) {
                        if (feedMap[feedId] == null) {
                            feedMap[feedId] = feedDao.loadFeed(feedId)!!
                        }
                        ProcessorManager.default.dispatch(feedMap[feedId]!!, feedItem, context)
                    }
                }
            }
        }
    }

}
