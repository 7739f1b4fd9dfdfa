/*
 * Static helpers that build Glide image requests for a context. They share the context-bound
 * RequestManager from glide(Context) and fix a disk cache strategy for each request type. Some
 * helpers only return a builder for the caller to finish, while others start the load into a view
 * or target themselves.
 */
package com.nononsenseapps.feeder.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class GlideImageLoader {


    /**
     * Loads the image at its original size, not scaled to the view, and shows the gallery icon if
     * loading fails. An IllegalArgumentException thrown while building or starting the request is
     * logged, not passed on to the caller.
     */
    public static void displayImage(final Context context,  String url, ImageView imageView) {
        try {
            glide(context, url,true)
                    .error(android.R.drawable.ic_menu_gallery).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        }
    }
    /**
     * Glide.with ties each request's lifecycle to the given context.
     */
    public static RequestManager glide(final Context context) {

        return Glide.with(context);

    }

    public static RequestBuilder<Bitmap> glideAsBitmap(final Context context, String imgUrl, boolean disCache) {

        if (disCache)
            return glide(context).asBitmap().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        else
            return glide(context).asBitmap().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    }

    /**
     * RESOURCE keeps only the decoded result in the disk cache, not the source data.
     */
    public static RequestBuilder<GifDrawable> glideAsGif(final Context context, String imgUrl, boolean disCache) {
        if (disCache)
            return glide(context).asGif().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        else
            return glide(context).asGif().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
    
    /**
     * Scales the image to fit inside width × height while keeping its aspect ratio, then delivers
     * it to the given target.
     */
    public static void glideAsGifInto(final Context context, String imgUrl, int width, int heigth, Target<Drawable> taget) {
        glide(context).load(imgUrl)
                .fitCenter().override(width, heigth)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(taget);
    }

    /**
     * submit().get() blocks until the image is fetched and cached. Glide rejects this blocking
     * call on the main thread, so callers must run it on a background thread.
     */
    public static void preDownLoad(final Context context, String url) throws ExecutionException, InterruptedException {

        glide(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).submit().get();

    }
    /**
     * Returns an unfinished Drawable request with automatic disk caching. Callers add options and
     * a target, as displayImage does.
     */
    public static RequestBuilder<Drawable> glide(final Context context, String imgUrl, boolean disCache) {

        if (disCache)
            return glide(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        else
            return glide(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    }

}
