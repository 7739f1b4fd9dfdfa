/*
 * Large-image feed row. It uses FeedItemHolder_Mini as is, but with 8 dp image corners and an
 * image that takes no clicks or long clicks, so the row's own listeners receive them.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.View
import com.nononsenseapps.feeder.ui.common.RoundedCornerImageView

class FeedItemHolder_Big(
        view: View,
        actionCallback: ActionCallback,
        noContextMenu: Boolean
) : FeedItemHolder_Mini(view, actionCallback, noContextMenu) {

    init {
        imageView.setRadius(RoundedCornerImageView.Radius(imageView.dipsToPix(8f)))
    }

    override fun initListener() {
        super.initListener()
        // If ImageView is clickable it dominates click events
        imageView.isClickable = false
        imageView.isLongClickable = false
    }
}
