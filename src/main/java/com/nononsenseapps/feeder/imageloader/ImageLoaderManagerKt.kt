/*
 * Builds thumbnails that center a play or browser icon over a sized image, and loads images into
 * views with a theme-dependent error placeholder. Each creage function picks an icon resource, and
 * the audio and iframe ones switch on the night-mode preference. They then hand the icon to
 * createLayerThumb, which stacks image and icon in a LayerDrawable. displayImage builds a
 * center-cropped Glide request and sets its error drawable before loading into the view.
 */
@file:JvmName("ImageLoaderManagerKt")

package com.nononsenseapps.feeder.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.bumptech.glide.RequestBuilder
import com.nononsenseapps.feeder.glide.GlideImageLoader
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.htmlview.converter.SizedDrawable
import com.nononsenseapps.feeder.util.PrefUtils

fun creageAnimatorAbleThumb(
    context: Context, image: SizedDrawable
): Drawable? {
    return createLayerThumb(context, image, R.drawable.youtube_icon)
}

fun creageAudioThumb(
    context: Context, image: SizedDrawable
): Drawable? {
    val nightMode = PrefUtils.isNightMode(context)
    val resourcesId =
        when {
            nightMode -> {
                R.drawable.ic_play_circle_outline_white_24dp
            }
            else -> {
                R.drawable.ic_play_circle_outline_night_24dp
            }
        }

    return createLayerThumb(context, image, resourcesId)
}

fun creageIframeThumb(
    context: Context, image: SizedDrawable
): Drawable? {
    val nightMode = PrefUtils.isNightMode(context)
    val resourcesId =
        when {
            nightMode -> {
                R.drawable.ic_open_in_browser_night_24dp
            }
            else -> {
                R.drawable.ic_open_in_browser_white_24dp
            }
        }

    return createLayerThumb(context, image, resourcesId)
}

fun creageVideoThumb(
    context: Context, image: SizedDrawable
): Drawable? {
    return createLayerThumb(context, image, R.drawable.youtube_icon)
}

fun createLayerThumb(
    context: Context,
    image: SizedDrawable,
    @DrawableRes resId: Int
): Drawable? {
    // The !! throws if the resource cannot be resolved; scale is the icon's height-to-width ratio,
    // which keeps its aspect when resized.
    val iconDrawable = AppCompatResources.getDrawable(context, resId)!!
    val scale =
        iconDrawable.intrinsicHeight.toDouble() / iconDrawable.intrinsicWidth.toDouble()
    // Example: a 500x300 image with a 24x24 icon gives scale 1.0, thumbWidth 100, thumbX 200,
    // thumbHeight 100 and thumbY 100, so the icon spans (200,100) to (300,200).
    val thumbWidth = (image.width * 0.2).toInt()
    val thumbX = ((image.width - thumbWidth) / 2.toDouble()).toInt()
    val thumbHeight = (thumbWidth * scale).toInt()
    val thumbY = ((image.height - thumbHeight) / 2.toDouble()).toInt()
    val layerDrawable = LayerDrawable(
        arrayOf(
            image.drawable,
            iconDrawable
        )
    )
    // Icon bounds are set after this, since sizing the LayerDrawable resizes its layers and would
    // otherwise override the centered icon box.
    layerDrawable.setBounds(
        0, 0,
        image.width,
        image.height
    )

    iconDrawable.setBounds(
        thumbX,
        thumbY,
        thumbX + thumbWidth,
        thumbY + thumbHeight
    )


    return layerDrawable
}

@SuppressLint("CheckResult")
fun displayImage(context: Context, source: String?, imageView: ImageView) {
    val glide: RequestBuilder<Drawable> =
        GlideImageLoader.glide(context, source, false).centerCrop()
    val nightMode = PrefUtils.isNightMode(context)
    val id =
        when {
            nightMode -> {
                R.drawable.placeholder_image_list_night_64dp
            }
            else -> {
                R.drawable.placeholder_image_list_day_64dp
            }
        }
    // The error drawable is shown when loading fails, chosen by night mode above.
    glide.error(id)
    glide.into(imageView)
}
