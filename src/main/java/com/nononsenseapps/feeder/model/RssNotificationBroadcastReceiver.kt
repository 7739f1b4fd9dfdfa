package com.nononsenseapps.feeder.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.nononsenseapps.feeder.net.RssServer

// Stops the local RSS server when its notification is dismissed
class RssNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "stop_http_server") RssServer.stop(context)
    }
}
