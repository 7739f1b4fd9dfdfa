/*
 * Checks that DiskLruPartitionCacheWrapper finds an entry written under a partition signature when
 * it is later looked up with the empty signature. Each cache() call makes a separate Glide disk
 * cache in a new temporary directory, so the base cache and each partition keep separate files.
 */
package com.bumptech.glide.load.engine

import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory.Companion.DISK_LRU_PARTITION_DOWNLOAD
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory.Companion.DISK_LRU_PARTITION_DOWNLOAD_PICTURE
import com.bumptech.glide.load.engine.ext.OriginalKey
import com.bumptech.glide.load.engine.ext.PartitionSignature
import com.bumptech.glide.signature.EmptySignature
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiskLruPartitionCacheWrapperTest {
    /**
     * The size limit, 1L shl 20, is 1,048,576 bytes.
     */
    private fun cache() = DiskLruCacheWrapper.create(Files.createTempDirectory("glide").toFile(), 1L shl 20)

    @Test
    fun pictureKeptInDownloadPartitionIsFoundByThePlainKey() {
        val wrapper = DiskLruPartitionCacheWrapper(cache())
        wrapper.addDiskCache(DISK_LRU_PARTITION_DOWNLOAD_PICTURE, cache())
        wrapper.addDiskCache(DISK_LRU_PARTITION_DOWNLOAD, cache()) // a later partition without the entry
        val source = OriginalKey("http://127.0.0.1/a.png")
        // The writer stores "img" and returns true, which tells the cache to keep the entry.
        wrapper.put(DataCacheKey(source, PartitionSignature.DOWNLOAD_PICTURE), DiskCache.Writer { it.writeText("img"); true })
        // The plain key reaches the picture partition even though the download partition was added
        // after it.
        assertEquals("img", wrapper.get(DataCacheKey(source, EmptySignature.obtain()))!!.readText())
        // A source that was never written gives null.
        assertNull(wrapper.get(DataCacheKey(OriginalKey("http://127.0.0.1/b.png"), EmptySignature.obtain())))
    }
}
