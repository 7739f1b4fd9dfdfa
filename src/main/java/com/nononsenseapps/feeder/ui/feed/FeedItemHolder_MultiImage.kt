/*
 * Shows a feed row whose story image is a multi-image view of URL strings. Listeners set once at
 * construction send each tile's loading to the base loadImage and its clicks to the action
 * callback.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.View

import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.ui.common.MultiImageView

class FeedItemHolder_MultiImage(
        view: View,
        actionCallback: ActionCallback,
        noContextMenu: Boolean) : AbstractFeedItemHolder(view, actionCallback, noContextMenu) {

    val imageView: MultiImageView<String>

    init {
        imageView = view.findViewById(R.id.story_image)
        // A click on the "more" tile opens the preview with the whole list; any other tile acts as
        // a row click.
        imageView.setOnItemImageClickListener {
            _context, _imageView, position, _imageList ->
            if (imageView.isMoreImageViewClick(position)) {
                actionCallback.showImagePreview(position, _imageList, _imageView)
            } else {
                this@FeedItemHolder_MultiImage.onClick(imageView)
            }
        }
        // Each tile loads its own URL and passes false for the flag that the Mini holder sets from
        // the enclosure link.
        imageView.setOnItemImageLoadListener { _context, _imageView, position, _imageList ->
            loadImage(_context, _imageView, _imageList[position], false)
        }
    }
}
