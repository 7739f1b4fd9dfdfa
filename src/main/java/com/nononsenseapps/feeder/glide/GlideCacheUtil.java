/*
 * A single shared instance clears Glide's in-memory image cache; a call from any thread other than
 * the main one returns without clearing anything.
 */
package com.nononsenseapps.feeder.glide;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /** Glide clears its memory cache on the main thread only */
    public void clearImageMemoryCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
