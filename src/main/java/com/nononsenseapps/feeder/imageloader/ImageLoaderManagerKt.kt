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
    c: Context, image: SizedDrawable
): Drawable? {
    return createLayerThumb(c, image, R.drawable.youtube_icon)
}

fun creageAudioThumb(
    c: Context, image: SizedDrawable
): Drawable? {
    val nightMode = PrefUtils.isNightMode(c)
    val resourcesId =
        when {
            nightMode -> {
                R.drawable.ic_play_circle_outline_white_24dp
            }
            else -> {
                R.drawable.ic_play_circle_outline_night_24dp
            }
        }

    return createLayerThumb(c, image, resourcesId)
}

fun creageIframeThumb(
    c: Context, image: SizedDrawable
): Drawable? {
    val nightMode = PrefUtils.isNightMode(c)
    val resourcesId =
        when {
            nightMode -> {
                R.drawable.ic_open_in_browser_night_24dp
            }
            else -> {
                R.drawable.ic_open_in_browser_white_24dp
            }
        }

    return createLayerThumb(c, image, resourcesId)
}

fun creageVideoThumb(
    c: Context, image: SizedDrawable
): Drawable? {
    return createLayerThumb(c, image, R.drawable.youtube_icon)
}

fun createLayerThumb(
    c: Context,
    image: SizedDrawable,
    @DrawableRes resId: Int
): Drawable? {
    val iconDrawable = AppCompatResources.getDrawable(c, resId)!!
    val scale =
        iconDrawable.intrinsicHeight.toDouble() / iconDrawable.intrinsicWidth.toDouble()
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
fun displayImage(c: Context, source: String?, iv: ImageView) {
    val glide: RequestBuilder<Drawable> =
        GlideImageLoader.glide(c, source, false).centerCrop()
    val nightMode = PrefUtils.isNightMode(c)
    val id =
        when {
            nightMode -> {
                R.drawable.placeholder_image_list_night_64dp
            }
            else -> {
                R.drawable.placeholder_image_list_day_64dp
            }
        }
    glide.error(id)
    glide.into(iv)
}
