/*
 * Handles download broadcasts by turning the download ID into its token with Downloader.getToken
 * and then updating the preload DAO. A completed download calls removeDownLoadFile, while a failed
 * one stores the error state. The DAO call goes to goAsyncOnIo instead of running inline.
 */
package com.nononsenseapps.feeder.cache

import android.content.Context
import android.content.Intent
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_ERROR
import com.nononsenseapps.feeder.db.room.AppDatabase
import ir.siaray.downloadmanagerplus.classes.Downloader
import ir.siaray.downloadmanagerplus.receivers.NotificationBroadcastReceiver
import com.nononsenseapps.feeder.util.goAsyncOnIo

//正常下载完成
class CustomDownloadNotificationBroadcastReceiver: NotificationBroadcastReceiver() {
    /**
     * Only delegates to the base receiver and adds nothing of its own.
     */
    override fun onClicked(context: Context?, intent: Intent?, downloadIds: LongArray?) {
        super.onClicked(context, intent, downloadIds)
    }

    override fun onCompleted(context: Context?, intent: Intent?, downloadId: Long) {
        if (context == null) return

        val dao = AppDatabase.getInstance(context).feedItemPreLoadItemDao()
        // A null token means the ID has no token on record, and then the update is skipped.
        val token = Downloader.getToken(context, downloadId)
        if (token !=null) {
           goAsyncOnIo { dao.removeDownLoadFile(token) }
        }
    }

    override fun onFailed(context: Context?, intent: Intent?, downloadId: Long) {
        if (context == null) return

        val dao = AppDatabase.getInstance(context).feedItemPreLoadItemDao()
        val token = Downloader.getToken(context, downloadId)
        if (token !=null) {
            goAsyncOnIo { dao.updateFeedItemPreLoadState(token, PROCESS_STATE_ERROR) }
        }
    }
}
