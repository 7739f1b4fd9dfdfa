// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.notification.imageloader

import android.content.Context
import android.graphics.Bitmap

fun interface ImageLoaderStrategy {
    fun loadImage(context: Context, url: String?, callBack: (Bitmap?) -> Unit)
}

class ImageLoader(private val context: Context?) {
    var mLoader: ImageLoaderStrategy? = null

    fun load(url: String?, callBack: (Bitmap?) -> Unit) {
        val c = context ?: return callBack(null)
        mLoader?.loadImage(c, url, callBack) ?: callBack(null)
    }
}
