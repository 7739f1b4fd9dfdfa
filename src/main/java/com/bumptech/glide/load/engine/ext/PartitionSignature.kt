/*
 * Signature that marks a partition by name. It adds nothing to the disk digest, but as a data
 * class it still makes equals and hashCode differ by partition.
 */
package com.bumptech.glide.load.engine.ext

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Glide分区Key
 */
data class PartitionSignature(val partition: String): Key{

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // 分区不参与磁盘缓存Key的计算
    }

    override fun toString(): String {
        return partition
    }
    companion object{
        //        下载文件分区Key
        val DOWNLOAD = PartitionSignature("download")
        val DOWNLOAD_PICTURE = PartitionSignature("download_picture")
    }
}
