package com.nononsenseapps.feeder.ui.reader.sample

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.nononsenseapps.feeder.glide.GlideImageLoader
import com.nononsenseapps.feeder.ui.R
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncRecycleDrawable
import io.noties.markwon.image.GlideImagesWithGifPlugin
import io.noties.markwon.image.ImageAutoSizeLoadResolverDef
import timber.log.Timber

@Suppress("unused")
class AbstractReaderFragmentMarkwonClosure2x1(val fragment: AbstractReaderFragment) : GlideImagesWithGifPlugin.ExtGlideStore {
    @SuppressLint("CheckResult")
    val requestManager = GlideImageLoader.glide(fragment.requireContext()).apply {
        val options = RequestOptions().also {
            it.format(DecodeFormat.PREFER_RGB_565)
        }
        setDefaultRequestOptions(options)
    }

    @SuppressLint("CheckResult")
    val preRequestManager = requestManager

    private fun load(requestManager: RequestManager, drawable: AsyncDrawable): RequestBuilder<Drawable> {
        // A drawable with no destination throws here.
        val destination = drawable.destination!!
        if (destination.startsWith("drawable://")) {
            val resourceId = fragment.requireContext().resources.getIdentifier(destination.substring("drawable://".length), "drawable", fragment.requireContext().packageName)
            Timber.d("GlideStore requestManager load resourceId:$resourceId")
            return requestManager.load(resourceId)
        }

        val resolveImageSize = fragment.autoSizeResolverDef.resolveImageSize(drawable)

        Timber.d("GlideStore requestManager drawable resolver size maxWidth;${fragment.bodyTextView.width}" +
                "\t size:${drawable.imageSize}")

        with(fragment.autoSizeResolverDef) {
            // The size is resolved first and autoResolved is checked afterwards. When autoResolved
            // is set, the image is fit-centered and forced to the resolved width and height.
            // Otherwise it loads at Glide's default size.
            if (autoResolved) {
                Timber.d("GlideStore requestManager autoResolved override size width:${resolveImageSize.width()}\t height:${resolveImageSize.height()}")
                return requestManager.load(drawable.destination)
                    .fitCenter()
                    .override(
                        resolveImageSize.width(),
                        resolveImageSize.height()
                    )
            }
        }

        return requestManager.load(drawable.destination)
    }

    override fun getImageSizeLoadResolver(): ImageAutoSizeLoadResolverDef {
        return fragment.autoSizeResolverDef
    }

    override fun cancel(target: Target<*>) {
        // This clears the target from requestManager, which stops any pending load for it.
        requestManager.clear(target)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getPlaceholder(): Drawable? {
        // Every image waiting to load shows this night-themed placeholder.
        return fragment.requireContext().getDrawable(R.drawable.placeholder_image_article_night)
    }

    fun clearMemoryCache() {
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun load(drawable: AsyncDrawable): RequestBuilder<Drawable> {
        // When allowDownload is false, onlyRetrieveFromCache(true) makes uncached images fail
        // instead of being fetched.
        return load(requestManager, drawable).onlyRetrieveFromCache(!fragment.feedItemViewModel.allowDownload)
    }

    override fun preLoad(drawable: AsyncRecycleDrawable): RequestBuilder<Drawable> {
        return load(preRequestManager, drawable).onlyRetrieveFromCache(!fragment.feedItemViewModel.allowDownload)
    }
}
