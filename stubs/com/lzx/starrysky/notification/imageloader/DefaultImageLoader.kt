// Stand-in for StarrySky (com.lzx.starrysky), not served here: only the members this app calls.
package com.lzx.starrysky.notification.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.URL

/** Downloads and decodes the image on a background thread; calls back on the main thread. */
class DefaultImageLoader : ImageLoaderStrategy {
    override fun loadImage(context: Context, url: String?, callBack: (Bitmap?) -> Unit) {
        Thread {
            val bitmap = try {
                url?.let { URL(it).openStream().use(BitmapFactory::decodeStream) }
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { callBack(bitmap) }
        }.start()
    }
}
