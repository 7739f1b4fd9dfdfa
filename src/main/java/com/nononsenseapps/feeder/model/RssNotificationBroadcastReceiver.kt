package com.nononsenseapps.feeder.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.net.RssServer
import com.nononsenseapps.feeder.util.goAsyncOnIo

// Stops the local RSS server when its notification is dismissed; marks the items of dismissed new-item notifications notified
class RssNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "stop_http_server") RssServer.stop(context)
        if (intent.action == ACTION_MARK_AS_NOTIFIED) intent.getLongArrayExtra(EXTRA_ITEM_IDS)?.let { ids ->
            goAsyncOnIo { AppDatabase.getInstance(context).feedItemDao().markAsNotified(ids.toList()) }
        }
    }
}

const val ACTION_MARK_AS_NOTIFIED = "mark_as_notified"
const val EXTRA_ITEM_IDS = "item_ids"
