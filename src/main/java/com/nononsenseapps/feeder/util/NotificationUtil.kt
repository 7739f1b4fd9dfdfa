package com.nononsenseapps.feeder.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    fun cancelNotification(context: Context, id: Long) {
        NotificationManagerCompat.from(context).cancel(id.toInt())
    }
}

