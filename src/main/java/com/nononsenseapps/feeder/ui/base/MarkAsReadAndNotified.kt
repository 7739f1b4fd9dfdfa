package com.nononsenseapps.feeder.ui.base

import android.content.Context
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.util.NotificationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Marks an item read and notified and removes its notification. */
fun markAsReadAndNotified(context: Context, scope: CoroutineScope, itemId: Long) {
    scope.launch(Dispatchers.Default) {
        AppDatabase.getInstance(context).feedItemDao().markAsReadAndNotified(itemId)
        NotificationUtil.cancelNotification(context, itemId)
    }
}
