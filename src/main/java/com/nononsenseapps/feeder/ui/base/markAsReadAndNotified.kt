/*
 * Takes the application context before launching, so the coroutine keeps no activity reference.
 * Then, on the default dispatcher, it updates the item in the database before cancelling the
 * notification keyed by the item id.
 */
package com.nononsenseapps.feeder.ui.base

import android.content.Context
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.util.NotificationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Marks the item read and notified and removes its notification (as OpenLinkInDefaultActivity does). */
fun markAsReadAndNotified(context: Context, scope: CoroutineScope, itemId: Long) {
    val appContext = context.applicationContext
    scope.launch(Dispatchers.Default) {
        AppDatabase.getInstance(appContext).feedItemDao().markAsReadAndNotified(itemId)
        NotificationUtil.cancelNotification(appContext, itemId)
    }
}
