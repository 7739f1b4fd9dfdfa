/*
 * Glide key made of a string id and a signature key. The disk digest takes the id's bytes first,
 * then whatever the signature adds.
 */
package com.bumptech.glide.load.engine.ext

import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.EmptySignature
import java.security.MessageDigest

/**
 * Glide缓存Key
 */
data class OriginalKey(val id: String, val signature: Key = EmptySignature.obtain()) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val bytes = id.toByteArray(Key.CHARSET)
        messageDigest.update(bytes)
        signature.updateDiskCacheKey(messageDigest)
    }
}
