/*
 * Runs feed synchronisation as WorkManager jobs. requestFeedSync and configurePeriodicSync enqueue
 * FeedSyncer as one-time or repeating unique work. The one-time job carries its options under the
 * ARG_ keys, which doWork reads back and passes to syncFeeds. syncConstraints turns the charging
 * and unmetered-network preferences into constraints for both kinds of job, and
 * isOkToSyncAutomatically checks the same preferences against the device's current state. syncFeed
 * is separate: it fetches a feed for preview and caches parsed results by URL.
 */
package com.nononsenseapps.feeder.worker

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.nononsenseapps.feeder.parser.FeedParser
import com.nononsenseapps.feeder.sync.local.syncFeeds
import com.nononsenseapps.feeder.util.PrefUtils
import com.nononsenseapps.jsonfeed.Feed
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * requestFeedSync writes these keys and doWork reads them, so changing one side alone makes doWork
 * quietly fall back to its defaults.
 */
const val ARG_FEED_ID = "feed_id"
const val ARG_FEED_TAG = "feed_tag"
const val ARG_FORCE_NETWORK = "force_network"
const val ARG_FORCE = "force"
const val ARG_SHOW_TOAST = "show_toast"
const val UNIQUE_SYNC_NAME = "feeder_sync_onetime"
const val UNIQUE_PERIODIC_NAME = "feeder_periodic"

class FeedSyncer(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A missing key takes its default: feed id 0, an empty tag and false flags. The periodic
        // request sets no input data, so its runs always get these values.
        val success = syncFeeds(
            context,
            feedId = inputData.getLong(ARG_FEED_ID, 0),
            feedTag = inputData.getString(ARG_FEED_TAG) ?: "",
            forceNetwork = inputData.getBoolean(ARG_FORCE_NETWORK, false),
            force = inputData.getBoolean(ARG_FORCE, false),
            showToast = inputData.getBoolean(ARG_SHOW_TOAST, false)
        )
        return if (success) Result.success() else Result.failure()
    }
}

fun requestFeedSync(
    context: Context,
    feedId: Long = 0,
    feedTag: String = "",
    forceNetwork: Boolean = false,
    showToast: Boolean = false,
    background: Boolean = false,
    addToFront: Boolean = false,
    autoConnect: Boolean = false,
    userInitiated: Boolean = true
) {
    val constraints = Constraints.Builder()
    if (autoConnect || background) {
        constraints.setRequiredNetworkType(NetworkType.CONNECTED)
    }
    // For automatic requests the preferences may also require charging, and their UNMETERED
    // setting replaces the CONNECTED set above, because the later setter wins.
    if (!userInitiated) {
        syncConstraints(context, constraints)
    }
    // ARG_FORCE takes userInitiated rather than a parameter of its own, so every user request is
    // forced and no automatic one is.
    val request = OneTimeWorkRequestBuilder<FeedSyncer>()
        .setConstraints(constraints.build())
        .setInputData(
            workDataOf(
                ARG_FEED_ID to feedId, ARG_FEED_TAG to feedTag, ARG_FORCE_NETWORK to forceNetwork,
                ARG_FORCE to userInitiated, ARG_SHOW_TOAST to showToast
            )
        ).build()
    // All one-time syncs share one name. With addToFront, this request cancels the queued or
    // running sync and takes its place; otherwise it waits behind it.
    WorkManager.getInstance(context).enqueueUniqueWork(
        UNIQUE_SYNC_NAME, if (addToFront) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.APPEND_OR_REPLACE, request
    )
}

private fun syncConstraints(context: Context, builder: Constraints.Builder) = builder
    .setRequiresCharging(PrefUtils.shouldSyncOnlyWhenCharging(context))
    .setRequiredNetworkType(if (PrefUtils.shouldSyncOnlyOnWIfi(context)) NetworkType.UNMETERED else NetworkType.CONNECTED)

// Schedules (or cancels, for frequency 0) the background sync of all feeds
fun configurePeriodicSync(context: Context) {
    val workManager = WorkManager.getInstance(context)
    val minutes = PrefUtils.synchronizationFrequency(context)
    // WorkManager raises any interval below its 15-minute minimum to 15 minutes.
    if (minutes > 0) {
        val request = PeriodicWorkRequestBuilder<FeedSyncer>(minutes, TimeUnit.MINUTES)
            .setConstraints(syncConstraints(context, Constraints.Builder()).build())
            .build()
        workManager.enqueueUniquePeriodicWork(UNIQUE_PERIODIC_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
    } else {
        workManager.cancelUniqueWork(UNIQUE_PERIODIC_NAME)
    }
}

@Suppress("DEPRECATION")
fun isOkToSyncAutomatically(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (connectivityManager.activeNetworkInfo?.isConnected != true) return false
    if (PrefUtils.shouldSyncOnlyOnWIfi(context) && connectivityManager.isActiveNetworkMetered) return false
    if (PrefUtils.shouldSyncOnlyWhenCharging(context)) {
        // Registering a null receiver for the sticky battery broadcast just returns its last
        // intent. EXTRA_PLUGGED is 0 on battery, and a missing intent also counts as not charging.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
    }
    return true
}

private val previewFeeds = ConcurrentHashMap<String, Pair<Long, Feed>>()

// Fetches a feed for preview without saving it; a copy younger than minFeedAgeMinutes is reused
suspend fun syncFeed(parser: FeedParser, url: URL, minFeedAgeMinutes: Int = 5, errorHandler: (Throwable) -> Unit = {}): Feed? {
    // With the default of 5 the limit is 300,000 ms, so a copy fetched 4 minutes ago is returned
    // without a network call. The Long literal keeps the product from overflowing Int.
    previewFeeds[url.toString()]?.let { (time, feed) ->
        if (System.currentTimeMillis() - time < minFeedAgeMinutes * 60_000L) return feed
    }
    return try {
        // Only non-null results are cached, so a null or failed fetch leaves any older entry in
        // place.
        parser.parseObjectUrl(url)?.also { previewFeeds[url.toString()] = System.currentTimeMillis() to it }
    } catch (t: Throwable) {
        errorHandler(t)
        null
    }
}
