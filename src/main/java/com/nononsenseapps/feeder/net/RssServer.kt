/*
 * Keeps process-wide state for HttpService: the Intent used to start it and a running flag. The
 * flag follows start and stop calls, not the service's actual state. start launches the service,
 * as a foreground service from Android O on, and posts the RSS service notification; stop stops
 * the stored intent, clears both fields and cancels that notification.
 */
package com.nononsenseapps.feeder.net

import android.content.Context
import android.content.Intent
import android.os.Build

import com.nononsenseapps.feeder.util.getNotificationManager

object RssServer {
    var running = false
    var mService: Intent? = null

    fun start(app: Context) {
        /* Start the service */
        val service = Intent(app, HttpService::class.java)
        mService = service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.startForegroundService(service)
        } else {
            app.startService(service)
        }
        // override notification to show where to access it
        getNotificationManager(app).notify(RSS_ServiceNotification_ID, rssServiceNotification(app))
        running = true
    }

    fun isRssServerRunning(): Boolean {
        return running
    }

    fun getOpmlExportAddr(context: Context): String {
        return getRunAddr(context) + OPML_EXPORT_PATH
    }

    fun stop(app: Context) {
        // Without a prior start, no service is stopped, but the flag and the notification are
        // still reset.
        mService?.also {
            app.stopService(it)
        }
        mService = null
        running = false
        stopNotify(app)
    }

    fun stopNotify(appContext: Context) {
        getNotificationManager(appContext).cancel(RSS_ServiceNotification_ID)
    }
}
