/*
 * Routes Glide disk-cache calls between one base cache and any number of named partition caches.
 * Keys whose DataCacheKey signature is DOWNLOAD_PICTURE or DOWNLOAD are written to and deleted
 * from the matching partition, and every other key goes to the base cache. Lookups try the base
 * cache first and then fall back to the partitions, so the plain get still finds a partitioned
 * entry. Partitions are registered with addDiskCache, and move transfers an entry by copying it
 * through FileMoveWriter and then deleting the source.
 */
package com.bumptech.glide.load.engine

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory.Companion.DISK_LRU_PARTITION_CACHE
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory.Companion.DISK_LRU_PARTITION_DOWNLOAD
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory.Companion.DISK_LRU_PARTITION_DOWNLOAD_PICTURE
import com.bumptech.glide.load.engine.ext.OriginalKey
import com.bumptech.glide.load.engine.ext.PartitionSignature
import timber.log.Timber
import java.io.File

/**
 * [DiskCache] wrapper
 */
class DiskLruPartitionCacheWrapper(private val baseDiskCache: DiskCache) : DiskCache {
    /**
     * Partition caches by name. If a name is absent here, the partition-specific methods do
     * nothing for it. Only move treats the name DISK_LRU_PARTITION_CACHE as baseDiskCache.
     */
    private val diskCacheMap: MutableMap<String, DiskCache> = mutableMapOf()

    fun addDiskCache(partitionCacheName: String, diskCache: DiskCache) {
        // Registering the same name again replaces the earlier cache.
        diskCacheMap[partitionCacheName] = diskCache
    }


    override fun get(key: Key): File? {
        var tFile = baseDiskCache.get(key)
        // Only DataCacheKey lookups fall back to partitions. Once one partition returns a file,
        // the rest are not queried, so the first match in map order wins.
        if (tFile == null && key is DataCacheKey) {
            diskCacheMap.forEach {
                if (tFile == null) tFile = it.value.get(key)
            }
        }
        Timber.d("get key:$key")
        return tFile
    }

    override fun delete(key: Key) {
        if (key is DataCacheKey) {
            // Comparing against a key rebuilt with the same source key checks only whether the
            // signature is DOWNLOAD_PICTURE. Such keys are removed from that partition alone and
            // never from the base cache.
            if (key == DataCacheKey(
                    key.sourceKey,
                    PartitionSignature.DOWNLOAD_PICTURE
                )
            ) {
                delete(DISK_LRU_PARTITION_DOWNLOAD_PICTURE, key)
                return
            } else if (key == DataCacheKey(
                    key.sourceKey,
                    PartitionSignature.DOWNLOAD
                )
            ) {
                delete(DISK_LRU_PARTITION_DOWNLOAD, key)
                return
            }
        }
        baseDiskCache.delete(key)
        Timber.d("delete key:$key")
    }

    override fun put(key: Key, writer: DiskCache.Writer) {
        Timber.d("put key:$key")
        // This uses the same routing as delete. If the target partition was never registered, the
        // write is dropped rather than sent to the base cache.
        if (key is DataCacheKey) {
            if (key == DataCacheKey(
                    key.sourceKey,
                    PartitionSignature.DOWNLOAD_PICTURE
                )
            ) {
                put(DISK_LRU_PARTITION_DOWNLOAD_PICTURE, key, writer)
                return
            } else if (key == DataCacheKey(
                    key.sourceKey,
                    PartitionSignature.DOWNLOAD
                )
            ) {
                put(DISK_LRU_PARTITION_DOWNLOAD, key, writer)
                return
            }
        }
        baseDiskCache.put(key, writer)
    }

    override fun clear() {
        // Partitions are not cleared here; each needs clear(partition).
        baseDiskCache.clear()
        Timber.d("clear")
    }

    fun get(partition: String, key: Key): File? {
        Timber.d("get key:$key from partition:$partition")
        return diskCacheMap[partition]?.get(key)
    }

    fun delete(partition: String, key: Key) {
        Timber.d("delete key:$key from partition:$partition")
        diskCacheMap[partition]?.delete(key)
    }

    fun put(partition: String, key: Key, writer: DiskCache.Writer) {
        Timber.d("put key:$key to partition:$partition")
        diskCacheMap[partition]?.put(key, writer)
    }

    fun copy(partition: String, url: String, toPartition: String) {
        copy(
            partition,
            OriginalKey(url),
            toPartition
        )
    }

    fun copy(partition: String, key: Key, toPartition: String) {

    }

    fun move(partition: String, url: String, toPartition: String) {
        move(
            partition,
            OriginalKey(url),
            toPartition
        )
    }

    fun move(url: String, toPartition: String) {
        move(
            DISK_LRU_PARTITION_CACHE,
            OriginalKey(url),
            toPartition
        )
    }

    fun move(partition: String, key: Key, toPartition: String) {
        // Within one cache, the delete after put would remove the entry just written, so same-name
        // calls return early.
        if (partition == toPartition) {
            return
        }
        val diskLruCache = when (partition) {
            DISK_LRU_PARTITION_CACHE -> {
                baseDiskCache
            }
            else -> {
                diskCacheMap[partition]
            }
        }
        val toDiskLruCache = when (toPartition) {
            DISK_LRU_PARTITION_CACHE -> {
                baseDiskCache
            }
            else -> {
                diskCacheMap[toPartition]
            }
        }
        val srcFile = diskLruCache?.get(key)
        // Nothing happens if the source lacks the entry or the target already has it. For example,
        // move(url, DOWNLOAD) copies OriginalKey(url) from the base cache into the download
        // partition and then deletes it from the base cache.
        if (srcFile != null && toDiskLruCache?.get(key) == null) {
            toDiskLruCache?.put(key, FileMoveWriter(srcFile))
            diskLruCache?.delete(key)
        }
    }

    fun clear(partition: String) {
        Timber.d("clear partition:$partition")
        diskCacheMap[partition]?.clear()
    }
}
