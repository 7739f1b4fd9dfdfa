/*
 * Manages file downloads keyed by URL through the downloadmanagerplus Downloader, which drives
 * Android's DownloadManager, and keeps the pre-load records in the database in step with them.
 * Start, pause, resume, cancel and remove first use a Downloader cached for that URL in the
 * companion map, which every instance shares; without one, they look up the system download record
 * by URL instead. Status is reported to a CustomDownloadListener that writes through the pre-load
 * DAO. The companion also maps library statuses to the app's PROCESS_STATE values, and database
 * writes block the calling thread through runBlocking on the IO dispatcher.
 */
package com.nononsenseapps.feeder.cache

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_DEL
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_ERROR
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_NO_SET
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PAUSE
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PENDING
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PROCESSED
import com.nononsenseapps.feeder.db.entity.PROCESS_STATE_PROCESSING
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemDao
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao
import ir.siaray.downloadmanagerplus.classes.Downloader
import ir.siaray.downloadmanagerplus.enums.DownloadStatus
import ir.siaray.downloadmanagerplus.enums.Errors
import ir.siaray.downloadmanagerplus.interfaces.ActionListener
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener
import ir.siaray.downloadmanagerplus.model.DownloadItem
import ir.siaray.downloadmanagerplus.utils.Log
import ir.siaray.downloadmanagerplus.utils.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class LocalFileCacheManager(
    val context: Context,
    val notificationVisible: Boolean = false,
    val cacheFilePath: String = "Download"
) {
    val feedItemDao: FeedItemDao = AppDatabase.getInstance(context).feedItemDao()
    private val feedItemPreLoadItemDao: FeedItemPreLoadItemDao = AppDatabase.getInstance(context).feedItemPreLoadItemDao()

    /**
     * One lazily created Downloader that only removeDownLoadFile uses; each call overwrites its
     * mToken, so it holds state only for the latest removal.
     */
    val downLoadManager: Downloader by lazy {
        Downloader(context)
    }

    /**
     * Default listener for startDownLoadFile, and the target that updateDownLoadState replays
     * status snapshots into.
     */
    val listener =
        CustomDownloadListener(feedItemPreLoadItemDao)

    fun startDownLoadFile(
        url: String,
        mListener:DownloadListener=listener
    ) {
        try {
            Timber.d("down loader action token:$url,start...")
            // Repeated starts for the same URL reuse one Downloader. Because the map lives in the
            // companion, a download started by one manager is found by another.
            var downLoad = downLoadCache.get(url)
            if (downLoad == null) {
                downLoad = Downloader(context)
                val title = Utils.getFileName(url)
                downLoad.mDestinationDir = cacheFilePath
                downLoad.mFileName = title
                downLoad.mUrl = url
                // The token falls back to the URL, so the URL serves as the token that the other
                // methods pass to getDownloadItem, pause and cancel.
                if (Utils.isIdEmpty(downLoad.mToken)) {
                    downLoad.mToken = downLoad.mUrl
                }
                downLoadCache.put(url, downLoad)
            }
            // This is set on every call, even for a cached Downloader, so the most recent caller's
            // listener receives callbacks.
            downLoad.mListener = mListener
            // Visibility is changed only when requested; otherwise the library's default applies.
            if (notificationVisible) {
                downLoad.mNotificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE
            }
            downLoad.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getDownLoadInfo(url: String): DownloadItem? {
        return Downloader.getDownloadItem(this.context, url)
    }

    fun updateDownLoadState(url: String) {
        val downLoadInfo = getDownLoadInfo(url)
        if (downLoadInfo != null) {
            updateDownLoadState(downLoadInfo)
        } else {
            // No system record means nothing remains to track, so the pre-load row for this URL is
            // dropped.
            runBlocking(Dispatchers.IO) { feedItemPreLoadItemDao.removeDownLoadFile(url) }
        }
    }

    /**
     * Feeds a one-off status snapshot to the listener as if it were a live callback. The speed
     * argument is fixed at 1.0f, failure and pause pass a null reason, and NONE or any unmatched
     * status does nothing.
     */
    fun updateDownLoadState(item: DownloadItem) {
        Timber.d("down loader updateDownLoadState url:${item.token} \t state:${item.downloadStatus}")
        when (item.downloadStatus) {
            DownloadStatus.RUNNING -> listener.onRunning(
                item.percent,
                item.totalBytes,
                item.downloadedBytes,
                1.0f,
                item
            )

            DownloadStatus.PENDING -> listener.onPending(
                item.percent,
                item.totalBytes,
                item.downloadedBytes, item
            )

            DownloadStatus.FAILED -> listener.onFail(
                item.percent,
                null,
                item.totalBytes,
                item.downloadedBytes, item
            )

            DownloadStatus.SUCCESSFUL -> listener.onComplete(item.totalBytes, item)
            DownloadStatus.PAUSED -> listener.onPause(
                item.percent, null,
                item.totalBytes,
                item.downloadedBytes, item
            )

            DownloadStatus.CANCELED -> listener.onCancel(
                item.totalBytes,
                item.downloadedBytes, item
            )

            else -> {}
        }
    }


    /**
     * When isStop is true, the state refresh after a fallback pause is skipped; cancelDownLoadFile
     * relies on this because it removes the file right after.
     */
    fun pauseDownLoadFile(url: String, isStop: Boolean = false) {
        try {
            Timber.d("down loader action token:$url,pause...")
            var downLoad: Downloader? = downLoadCache.get(url)
            // A cached Downloader is paused directly with no state refresh. Otherwise the pause
            // goes through the system download id, and the listener and DAO are then synced from
            // the stored record.
            if (downLoad != null) {
                downLoad.pause()
            } else {
                if (!Utils.isIdEmpty(url)) {
                    val downloadItem = Downloader.getDownloadItem(this.context,url)
                    if (downloadItem != null) {
                        Downloader.pauseDownload(this.context, downloadItem.downloadId)
                    } else {
                        Log.print("Download item not found")
                    }
                } else {
                    Log.print("Download token cannot be null")
                }
                if (!isStop) {
                    updateDownLoadState(url)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    /**
     * Mirrors pauseDownLoadFile, except that the fallback branch always refreshes state
     * afterwards.
     */
    fun resumeDownLoadFile(url: String) {
        try {
            Timber.d("down loader action token:$url,resume...")
            var downLoad: Downloader? = downLoadCache.get(url)
            if (downLoad != null) {
                downLoad.resume()
            } else {
                if (!Utils.isIdEmpty(url)) {
                    val downloadItem = Downloader.getDownloadItem(this.context,url)
                    if (downloadItem != null) {
                        Downloader.resumeDownload(this.context, downloadItem.downloadId)
                    } else {
                        Log.print("Download item not found")
                    }
                } else {
                    Log.print("Download token cannot be null")
                }
                updateDownLoadState(url)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Cancels first, then looks the download history up again through the shared downLoadManager
     * to find the local file, deletes it, and reports the outcome to the local listener below.
     */
    fun removeDownLoadFile(url: String) {
        downLoadManager.cancel(url)
        val downLoad = downLoadManager
        // Called synchronously within this method, never by the library. It shadows the class's
        // listener field.
        val listener = object : ActionListener {
            override fun onSuccess() {
                Timber.d("down loader run token:$url,delete...")
                runBlocking(Dispatchers.IO) {
                    downLoadCache.remove(url)
                    feedItemPreLoadItemDao.removeDownLoadFile(url)
                }

            }

            override fun onFailure(error: Errors?) {
                Timber.d("down loader run  url:$url \t $error")
                // A null error changes nothing. FILE_NOT_FOUND and FILE_PATH_NOT_FOUND still clear
                // the cache entry and the database row, because no file is left to delete.
                error?.let {
                    // A file that could not be deleted keeps its cache entry
                    if (Errors.CAN_NOT_DELETE_FILE != error) {
                        runBlocking(Dispatchers.IO) {
                            downLoadCache.remove(url)
                            feedItemPreLoadItemDao.removeDownLoadFile(url)
                        }
                    }
                }
            }
        }
        val localUri: String?
        if (Utils.isIdEmpty(url)) {
            Log.print("token can not be null")
            localUri = null
        } else {
            // The token must be set before findDownloadHistory and getDownloadStatusWithReason,
            // which fill in mLocalUri for that token.
            downLoad.mToken = url
            downLoad.findDownloadHistory()
            downLoad.getDownloadStatusWithReason()
            localUri = downLoad.mLocalUri
        }
        val path = localUri?.let { Uri.parse(it).path }
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                if (file.delete()) {
                    // Cancels again after a successful delete, then clears the cache and the DAO
                    // row through onSuccess.
                    downLoad.cancel(url)
                    listener.onSuccess()
                } else {
                    listener.onFailure(Errors.CAN_NOT_DELETE_FILE)
                }
            } else
                listener.onFailure(Errors.FILE_NOT_FOUND)
        } else
            listener.onFailure(Errors.FILE_PATH_NOT_FOUND)
    }

    /**
     * A cached Downloader handles the cancel alone. Otherwise an active download is paused quietly
     * and then fully removed. With neither a cache entry nor a system record, nothing happens.
     */
    fun cancelDownLoadFile(preLoadUrl: String) {
        var downLoad = downLoadCache.get(preLoadUrl)
        if (downLoad != null) {
            downLoad.cancel(preLoadUrl)
        } else {
            var downLoadInfo = getDownLoadInfo(preLoadUrl)
            if (downLoadInfo != null) {
                when (downLoadInfo.downloadStatus) {
                    DownloadStatus.RUNNING,
                    DownloadStatus.PENDING,
                    -> {
                        pauseDownLoadFile(preLoadUrl, isStop = true)
                    }

                    else -> {

                    }
                }
                removeDownLoadFile(preLoadUrl)
            }
        }
    }

    companion object {

        /**
         * URL-keyed Downloaders shared by all instances. Entries are added in startDownLoadFile
         * and removed only by removeDownLoadFile's listener.
         */
        val downLoadCache: MutableMap<String, Downloader> = mutableMapOf()

        private val stateMap: Map<DownloadStatus, Int> = mapOf(
            DownloadStatus.NONE to PROCESS_STATE_NO_SET,
            DownloadStatus.CANCELED to PROCESS_STATE_DEL,
            DownloadStatus.FAILED to PROCESS_STATE_ERROR,
            DownloadStatus.SUCCESSFUL to PROCESS_STATE_PROCESSED,
            DownloadStatus.RUNNING to PROCESS_STATE_PROCESSING,
            DownloadStatus.PENDING to PROCESS_STATE_PENDING,
            DownloadStatus.PAUSED to PROCESS_STATE_PAUSE,
        )

        private fun mapStateToApp(downloadStatus: DownloadStatus): Int {
            // Any status missing from stateMap falls back to PROCESS_STATE_NO_SET.
            return stateMap[downloadStatus] ?: PROCESS_STATE_NO_SET;
        }

        /**
         * Returns a PROCESS_STATE value. A missing record or a null status both yield the value
         * mapped from NONE.
         */
        fun getDownLoadState(context: Context, url: String): Int {
            Timber.d("down loader getDownLoadState url:$url ")
            val downloadItem = Downloader.getDownloadItem(context, url)
            if (downloadItem != null) {
                val state = downloadItem.downloadStatus
                state?.let {
                    Timber.d("down loader getDownLoadState .. state:$state")
                    return mapStateToApp(it)
                }
            }
            return mapStateToApp(DownloadStatus.NONE)
        }

        /**
         * Returns the local file path when the download record has one, or the URL unchanged
         * otherwise, so callers can use the result as a source either way.
         */
        fun getDownLoadUrl(context: Context, url: String): String {
            val downLoadInfo = Downloader.getDownloadItem(context, url)
            val preLoadUrl = downLoadInfo?.localFilePath
            if (downLoadInfo != null && preLoadUrl != null) {
                return preLoadUrl
            }
            return url;
        }
    }
}
