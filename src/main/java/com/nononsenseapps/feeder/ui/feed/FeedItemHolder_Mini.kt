/*
 * Shows a feed row with a rounded thumbnail by overriding the base holder's hooks. initView finds
 * and rounds the image, and initListener makes it clickable. loadImage fills it from the item's
 * image URL or a theme-matched placeholder, and resetView clears it again.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.RoundedCornerImageView
import com.nononsenseapps.feeder.util.PrefUtils

import timber.log.Timber

open class FeedItemHolder_Mini(
    view: View,
    actionCallback: ActionCallback,
    noContextMenu: Boolean
) : AbstractFeedItemHolder(
    view,
    actionCallback,
    noContextMenu
) {
    /**
     * Assigned in initView. initListener, loadImage and resetView read it, so initView must have
     * run first or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var imageView: RoundedCornerImageView
    override fun initListener() {
        super.initListener()
        imageView.setOnClickListener { v ->
            val rssItem = rssItem
            // A null or empty enclosure link falls back to the row's ordinary click.
            if (rssItem != null && rssItem.enclosureLink?.isNotEmpty() == true) {
                actionCallback.onEnclosureLinkClick(rssItem)
            } else {
                this.onClick(v)
            }
        }
    }

    override fun initView() {
        super.initView()
        imageView = view.findViewById(R.id.story_image)
        imageView.setRoundedCorners(15)
    }

    override fun loadImage() {
        val ctx = view.context ?: return
        val rssItem = rssItem ?: return
        try {
            // Only a non-null, non-empty URL is loaded; for null the comparison is null == false,
            // so the placeholder is used.
            if (rssItem.imageUrl?.isEmpty() == false) {
                loadImage(
                    ctx, imageView,
                    rssItem.imageUrl!!,
                    rssItem.enclosureLink?.isNotEmpty() == true
                )
            } else {
                // Use default image
                val placeholderResource =
                    if (PrefUtils.isNightMode(ctx))
                        R.drawable.ic_placeholder_music_white_48dp
                    else
                        R.drawable.ic_placeholder_music_night_48dp
                val drawable = AppCompatResources.getDrawable(ctx, placeholderResource)
                if (drawable != null) {
                    imageView.setImageDrawable(drawable)
                }
            }
        } catch (e: IllegalArgumentException) {
            Timber.e(e.localizedMessage)
        }
    }

    override fun resetView() {
        super.resetView()
        // Removes the previous item's image so a reused holder shows nothing stale.
        if (imageView.drawable != null) {
            imageView.setImageDrawable(null)
        }
    }
}
