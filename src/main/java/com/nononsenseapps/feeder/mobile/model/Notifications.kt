package com.nononsenseapps.feeder.mobile.model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemWithFeed
import com.nononsenseapps.feeder.mobile.R
import com.nononsenseapps.feeder.model.ACTION_MARK_AS_NOTIFIED
import com.nononsenseapps.feeder.model.EXTRA_ITEM_IDS
import com.nononsenseapps.feeder.model.ID_ALL_FEEDS
import com.nononsenseapps.feeder.model.RssNotificationBroadcastReceiver
import com.nononsenseapps.feeder.ui.OpenLinkInDefaultActivity
import com.nononsenseapps.feeder.util.getNotificationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val CHANNEL_ID = "feederNotifications"
/**
 * Item notifications use item.id.toInt() as their id. The summary takes one below Int.MAX_VALUE to
 * stay apart from them.
 */
const val SUMMARY_NOTIFICATION_ID = 2147483646

/** Posts a notification for each new unread item of the feeds to notify about, and a summary. */
suspend fun notify(appContext: Context) = withContext(Dispatchers.IO) {
    val items = AppDatabase.getInstance(appContext).feedItemDao().loadItemsToNotify()
    // With nothing new, no summary is posted, so an old one stays as it was.
    if (items.isEmpty()) return@withContext
    val nm = appContext.getNotificationManager()
    // Channels exist from API 26 on. Creating one again with the same id keeps the existing
    // channel. IMPORTANCE_LOW posts without sound.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, appContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
    }
    items.forEach { nm.notify(it.id.toInt(), singleNotification(appContext, it)) }
    nm.notify(SUMMARY_NOTIFICATION_ID, summaryNotification(appContext, items))
}

/**
 * One group key lets Android bundle the items under the summary. onlyAlertOnce keeps a reposted id
 * from alerting again, and autoCancel removes it on tap.
 */
private fun builder(context: Context) = NotificationCompat.Builder(context, CHANNEL_ID)
    .setSmallIcon(android.R.drawable.stat_notify_more)
    .setGroup(CHANNEL_ID)
    .setOnlyAlertOnce(true)
    .setAutoCancel(true)

private fun singleNotification(context: Context, item: FeedItemWithFeed): Notification {
    val reader = NavDeepLinkBuilder(context).setGraph(R.navigation.nav_graph)
        .setDestination(R.id.readerFragment).setArguments(bundleOf("feed_item_id" to item.id))
        .createPendingIntent()
    val builder = builder(context).setContentTitle(item.plainTitle.ifEmpty { item.title })
        .setContentText(item.feedDisplayTitle).setContentIntent(reader).setDeleteIntent(dismissed(context, item.id.toInt(), longArrayOf(item.id)))
    item.link?.let { link ->
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("${context.packageName}://feed_item/${item.id}").buildUpon().appendQueryParameter("link", link).build(),
            context, OpenLinkInDefaultActivity::class.java
        )
        builder.addAction(
            android.R.drawable.ic_menu_view, context.getString(R.string.open_link_in_browser),
            PendingIntent.getActivity(context, item.id.toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
        )
    }
    return builder.build()
}

private fun summaryNotification(context: Context, items: List<FeedItemWithFeed>): Notification {
    val feedIds = items.map { it.feedId }.distinct()
    val list = NavDeepLinkBuilder(context).setGraph(R.navigation.nav_graph).setDestination(R.id.feedFragment)
        .setArguments(
            bundleOf(
                "feed_id" to if (feedIds.size == 1) feedIds[0] else ID_ALL_FEEDS,
                "items_to_mark_as_notified" to items.map { it.id }.toLongArray()
            )
        ).createPendingIntent()
    val style = NotificationCompat.InboxStyle()
    items.forEach { style.addLine("${it.feedDisplayTitle} \u2014 ${it.plainTitle.ifEmpty { it.title }}") }
    return builder(context).setContentTitle(context.resources.getQuantityString(R.plurals.n_new_items, items.size, items.size))
        .setStyle(style).setGroupSummary(true).setContentIntent(list)
        .setDeleteIntent(dismissed(context, SUMMARY_NOTIFICATION_ID, items.map { it.id }.toLongArray())).build()
}

// A dismissed notification marks its items notified, so later syncs don't post them again
private fun dismissed(context: Context, requestCode: Int, ids: LongArray): PendingIntent = PendingIntent.getBroadcast(
    context, requestCode,
    Intent(context, RssNotificationBroadcastReceiver::class.java).setAction(ACTION_MARK_AS_NOTIFIED).putExtra(EXTRA_ITEM_IDS, ids),
    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
)
