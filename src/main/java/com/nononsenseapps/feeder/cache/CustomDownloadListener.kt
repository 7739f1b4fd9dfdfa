/*
 * Logs download events and records each download's preload state through the DAO, using the
 * download item's token as the key. Pause and fail store the pause or error state. Complete and
 * cancel both call removeDownLoadFile for the token. Running and pending only write log lines.
 * Every callback ignores a null item, and each DAO call runs inside runBlocking on Dispatchers.IO,
 * so the calling thread waits until the database work has finished.
 */
package com.nononsenseapps.feeder.cache

import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_ERROR
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PAUSE
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao
import ir.siaray.downloadmanagerplus.enums.DownloadReason
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener
import ir.siaray.downloadmanagerplus.model.DownloadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class CustomDownloadListener(private val feedItemPreLoadItemDao: FeedItemPreLoadItemDao) :
    DownloadListener {
    override fun onRunning(progress: Int, totalBytes: Int, downloadedBytes: Int, speed: Float, item: DownloadItem?) {
        item?.let {
            // Logs only when progress is an exact multiple of 20, so 0, 20, 40 and so on produce a
            // line but 37 does not; a step that jumps past a multiple logs nothing.
            if ((progress % 20) == 0) {
                Timber.d("down loader run token:${it.token},percent:$progress")
            }
        }
    }

    override fun onPause(
        progress: Int,
        reason: DownloadReason?,
        totalBytes: Int,
        downloadedBytes: Int,
        item: DownloadItem?

    ) {
        item?.let {
            Timber.d("down loader run token:${it.token},pause...")
            // runBlocking holds the callback until the pause state is written, so the database
            // already shows the pause when onPause returns.
            runBlocking(Dispatchers.IO) {
                feedItemPreLoadItemDao.updateFeedItemPreLoadState(it.token, PROCESS_STATE_PAUSE)
            }
        }
    }

    override fun onFail(
        progress: Int,
        reason: DownloadReason?,
        totalBytes: Int,
        downloadedBytes: Int,
        item: DownloadItem?
    ) {
        item?.let {
            Timber.d("down loader run token:${it.token},fail...")
            runBlocking(Dispatchers.IO) {
                feedItemPreLoadItemDao.updateFeedItemPreLoadState(it.token, PROCESS_STATE_ERROR)
            }
        }
    }

    override fun onPending(progress: Int, totalBytes: Int, downloadedBytes: Int, item: DownloadItem?) {
        item?.let {
            Timber.d("down loader run token:${it.token},pending...")
        }
    }

    override fun onComplete(totalBytes: Int, item: DownloadItem?) {
        item?.let {
            Timber.d("down loader run token:${it.token},complete...")
            runBlocking(Dispatchers.IO) {
                // Completion and cancellation use the same DAO call, so the code does not tell a
                // finished download apart from a cancelled one.
                feedItemPreLoadItemDao.removeDownLoadFile(it.token)
            }
        }
    }


    override fun onCancel(totalBytes: Int, downloadedBytes: Int, item: DownloadItem?) {
        item?.let {
            Timber.d("down loader run token:${it.token},canceled ...")
            runBlocking(Dispatchers.IO) {
                feedItemPreLoadItemDao.removeDownLoadFile(it.token)
            }
        }
    }
}
