/*
 * Prefetches the URLs listed in the pre-load table. requestFeedItemPreLoader enqueues PreLoader as
 * unique work, and doWork walks every pending entry only when isOkToSyncAutomatically allows it.
 * Enclosures are downloaded through LocalFileCacheManager, and their entries are removed once its
 * state reports completion. Other URLs are fetched into Glide's disk cache, and their entries are
 * removed on success or after repeated failures. Failure counts for each URL are kept in the MMKV
 * store, so they carry over between runs.
 */
package com.nononsenseapps.feeder.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.ext.PartitionSignature
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gitee.lorbebex.store.StoreServer
import com.gitee.lorbebex.store.mmkv.MMKVStoreServer
import com.nononsenseapps.feeder.cache.LocalFileCacheManager
import com.nononsenseapps.feeder.db.entity.PreLoadStateHelper
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.glide.GlideImageLoader
import com.tencent.mmkv.MMKV
import timber.log.Timber
import java.io.File

class PreLoader(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params)
{
    /**
     * The signature becomes part of Glide's cache key, so files fetched here are cached apart from
     * loads that use other signatures.
     */
    val downloadRequestOptions = RequestOptions.signatureOf(PartitionSignature.DOWNLOAD_PICTURE)
    private val downloadGlide =
        GlideImageLoader.glide(context).setDefaultRequestOptions(downloadRequestOptions).downloadOnly();
    val localFileCacheManager = LocalFileCacheManager(context)
    /**
     * Holds a failure count under each URL that has failed at least once.
     */
    val storeServer: StoreServer = MMKVStoreServer(MMKV.defaultMMKV())

    /**
     * Suppresses the warning about discarding the FutureTarget that submit returns, since results
     * arrive only through the listener.
     */
    @SuppressLint("CheckResult")
    private suspend fun syncFeedItemPreLoader(context: Context){
        val db = AppDatabase.getInstance(context)
        val feedItemPreLoadItemDao = db.feedItemPreLoadItemDao()
        val results = feedItemPreLoadItemDao.loadMustPreLoaderItem()
        for (id in results) {
            val feedItemPreLoadItem = feedItemPreLoadItemDao.get(id)
            if(feedItemPreLoadItem!=null){
                if (feedItemPreLoadItem.isEnclosure){
                    val state=  LocalFileCacheManager.getDownLoadState(context,feedItemPreLoadItem.preLoadUrl)
                    // Starts or restarts a file that was never started or that ended in error, and
                    // deletes the entry of a completed file. Any other state leaves the entry for
                    // a later run.
                    if (PreLoadStateHelper.isStartAble(state)|| PreLoadStateHelper.isError(state)){
                        localFileCacheManager.startDownLoadFile(feedItemPreLoadItem.preLoadUrl)
                    }else if (PreLoadStateHelper.isCompleted(state)){
                        feedItemPreLoadItemDao.delete(feedItemPreLoadItem)
                    }
                }else{
                    // submit loads asynchronously, so this loop and doWork can finish before the
                    // listener runs.
                    downloadGlide.load(feedItemPreLoadItem.preLoadUrl).listener(object : RequestListener<File>{
                        // Failed attempts are kept per URL so retries carry over between runs
                        var errorCount=storeServer.getPreference(feedItemPreLoadItem.preLoadUrl,0)?:0
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File?>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            Timber.d("download failed item:${feedItemPreLoadItem.preLoadUrl},error Count:$errorCount," +"$e" + " ")
                            // Starting from a stored count of 0, failures store 1, 2, 3 and then
                            // 4. The fifth failure finds 4 > 3, so the entry and its count are
                            // both dropped.
                            if(errorCount>3) {
                                feedItemPreLoadItemDao.delete(feedItemPreLoadItem)
                                storeServer.remove<Int>(feedItemPreLoadItem.preLoadUrl)
                            }else{
                                errorCount++
                                storeServer.putPreference(feedItemPreLoadItem.preLoadUrl,errorCount)
                            }
                            // Returning true stops Glide from also notifying the target.
                            return true
                        }
                        override fun onResourceReady(
                            resource: File,
                            model: Any,
                            target: Target<File?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            feedItemPreLoadItemDao.delete(feedItemPreLoadItem)
                            Timber.d("download  item:${feedItemPreLoadItem.preLoadUrl},error Count:$errorCount ")
                            // A count is stored only after a failure, so it needs removing only in
                            // that case.
                            if(errorCount>0)
                                storeServer.remove<Int>(feedItemPreLoadItem.preLoadUrl)
                            return true
                        }
                    }).submit()
                }
            }
        }
    }
    override suspend fun doWork(): Result {
        Timber.d("preLoader working....")
        // When automatic sync is not allowed, nothing is loaded and the work ends as failed.
        return if (isOkToSyncAutomatically(context)) {
            syncFeedItemPreLoader(context)
            Result.success()
        } else {
            Result.failure()
        }
    }
}

fun requestFeedItemPreLoader(context: Context) {
    val requestBuilder = OneTimeWorkRequest.Builder(PreLoader::class.java)
    // With KEEP, this request is ignored while a PreLoader run is pending or running.
    WorkManager.getInstance(context)
        .enqueueUniqueWork(
            "PreLoader",
            ExistingWorkPolicy.KEEP,
            requestBuilder.build(),
        )
}
