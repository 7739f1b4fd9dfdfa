/*
 * Helpers that cancel a notification by a Long id and fetch the platform NotificationManager.
 */
package com.nononsenseapps.feeder.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    fun cancelNotification(context: Context, id: Long) {
        // toInt keeps only the low 32 bits of the id, so ids beyond the Int range wrap around.
        NotificationManagerCompat.from(context).cancel(id.toInt())
    }
}

fun Context.getNotificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Both functions compile to a static getNotificationManager(Context) in the same class, so this
 * one needs another JVM name.
 */
@JvmName("notificationManagerOf")
fun getNotificationManager(context: Context): NotificationManager = context.getNotificationManager()
