package com.nononsenseapps.feeder.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    /** Removes the new-item notification of an item (posted with the item id). */
    @JvmStatic
    fun cancelNotification(context: Context, itemId: Long) {
        NotificationManagerCompat.from(context).cancel(itemId.toInt())
    }
}
