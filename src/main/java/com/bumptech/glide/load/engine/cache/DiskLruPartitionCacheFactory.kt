/*
 * Builds the base Glide disk LRU cache under the app cache directory and wraps it in a
 * DiskLruPartitionCacheWrapper that carries one cache per registered partition. Partitions are
 * registered process-wide in the companion's cacheFactoryMap through addFactory or
 * createPartitionCacheFactory. A partition must be registered before build() runs to be included.
 * Each build() builds every registered factory afresh, and the earliest non-null result is kept in
 * diskCacheWrapper.
 */
package com.bumptech.glide.load.engine.cache

import android.content.Context
import com.bumptech.glide.load.engine.DiskLruPartitionCacheWrapper
import java.io.File

class DiskLruPartitionCacheFactory(
    defaultCacheDirectoryGetter: DiskLruCacheFactory.CacheDirectoryGetter,
    diskCacheSize: Long
) :
    DiskLruCacheFactory(defaultCacheDirectoryGetter, diskCacheSize) {

    companion object {
        const val DISK_LRU_PARTITION_CACHE = "image_manager_disk_cache"
        const val DISK_LRU_PARTITION_DOWNLOAD = "download"
        const val DISK_LRU_PARTITION_DOWNLOAD_PICTURE = "download_picture"

        /**
         * This map is shared by all instances. As a LinkedHashMap it keeps registration order,
         * which becomes the order in which the wrapper's get searches partitions.
         */
        val cacheFactoryMap: MutableMap<String, DiskCache.Factory> = mutableMapOf()
        /**
         * Holds the result of the earliest build() that returned a cache; later builds do not
         * replace it.
         */
        var diskCacheWrapper: DiskCache? = null

        fun addFactory(
            partitionName: String,
            context: Context,
            diskCacheName: String = partitionName,
            diskCacheSize: Int
        ) {
            // The directory is cacheDir/diskCacheName and is computed only when the factory asks
            // for it. Any existing entry for partitionName is overwritten.
            addFactory(
                partitionName,
                { addFactoryCacheDir(context, diskCacheName) },
                diskCacheSize.toLong()
            )

        }

        private fun initDiskCacheDir(
            context: Context,
            diskCacheName: String
        ): File? {
            val cacheDirectory = context.cacheDir
            // Returns null when the context has no cache directory. Otherwise, diskCacheName
            // "download" gives cacheDir/download.
            return if (cacheDirectory == null) null else File(
                cacheDirectory,
                diskCacheName
            )
        }

        private fun addFactoryCacheDir(
            context: Context,
            diskCacheName: String
        ): File? {
            val cacheDirectory = context.cacheDir
            return if (cacheDirectory == null) null else File(
                cacheDirectory,
                diskCacheName
            )
        }

        fun addFactory(
            partitionName: String,
            cacheDirectoryGetter: DiskLruCacheFactory.CacheDirectoryGetter,
            diskCacheSize: Long
        ) {
            cacheFactoryMap[partitionName] =
                DiskLruCacheFactory(cacheDirectoryGetter, diskCacheSize)
        }

        private fun createPartitionCacheDir(
            context: Context,
            diskCacheName: String
        ): File? {
            val cacheDirectory = context.cacheDir
            return if (cacheDirectory == null) null else File(
                cacheDirectory,
                diskCacheName
            )
        }

        fun createPartitionCacheFactory(
            partitionName: String,
            context: Context,
            diskCacheSize: Int = DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE
        ): DiskCache.Factory {
            // An already registered factory is reused as is. So diskCacheSize and the directory
            // cacheDir/partitionName apply only the first time a name is registered.
            return (cacheFactoryMap[partitionName] ?: DiskLruCacheFactory(
                { createPartitionCacheDir(context, partitionName) },
                diskCacheSize.toLong()
            )).apply {
                cacheFactoryMap[partitionName] = this
            }
        }

        fun getInstance(context: Context): DiskLruPartitionCacheFactory {
            // Creates a new factory on every call, using the default directory name and size.
            return DiskLruPartitionCacheFactory(context)
        }
    }

    constructor(
        context: Context,
        diskCacheName: String = DISK_LRU_PARTITION_CACHE,
        diskCacheSize: Int = DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE
    ) : this(
        { initDiskCacheDir(context, diskCacheName) },
        diskCacheSize.toLong()
    )

    override fun build(): DiskCache? {
        // If the base cache cannot be built, null is returned and no partition caches are built.
        var diskCache = super.build()
        if (diskCache != null) {
            diskCache = DiskLruPartitionCacheWrapper(diskCache).also {
                // A partition whose factory builds null is left out of the wrapper.
                cacheFactoryMap.forEach { factoryEntry ->
                    factoryEntry.value.build()?.let { baseDiskCache ->
                        it.addDiskCache(
                            factoryEntry.key,
                            baseDiskCache
                        )
                    }
                }
            }
        }

        if (diskCacheWrapper == null) {
            diskCacheWrapper = diskCache
        }

        return diskCache
    }
}
