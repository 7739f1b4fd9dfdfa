/*
 * Sets up Glide for the app. It registers a disk cache partition named "download_picture" and
 * makes Glide use the partition cache factory as its disk cache. It also turns off Glide's scan of
 * the manifest for modules.
 */
package com.nononsenseapps.feeder.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruPartitionCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class FeedinGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        // 自定义图片缓存位置
        int cacheSize250MegaBytes = 250* 1024 * 1024;
        // 250 * 1024 * 1024 = 262,144,000 bytes, which still fits in an int.
        DiskLruPartitionCacheFactory.Companion.addFactory("download_picture",
                context,"download_picture", cacheSize250MegaBytes);
        builder.setDiskCache(DiskLruPartitionCacheFactory.Companion.getInstance(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from parsing the manifest for older-style modules, so only
        // this annotated module is used.
        return false;
    }

}
