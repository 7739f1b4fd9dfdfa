/*
 * Supplies fragments with a FeedItemViewModel built by its factory, and gives activities a maximum
 * image size taken from the display.
 */
package com.nononsenseapps.feeder.ui.reader

import android.app.Activity
import android.graphics.Point
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.util.TabletUtils

fun Fragment.getFeedItemViewModel(): FeedItemViewModel {
    return ViewModelProvider(this, FeedItemViewModelFactory()).get(FeedItemViewModel::class.java)
}

fun Activity.maxImageSize(): Point {
    val widescreen = Point()
    windowManager?.defaultDisplay?.getSize(widescreen)
    if (TabletUtils.isTablet(this)) {
        widescreen.set(
            Math.round(this.resources.getDimension(R.dimen.reader_tablet_width)),
            widescreen.y * 2
        )
    } else {
        // On phones the width loses keyline_1 on each side, so a 1080 px display with a 16 px
        // keyline gives 1048.
        widescreen.set(
            widescreen.x - 2 * Math.round(this.resources.getDimension(R.dimen.keyline_1)),
            widescreen.y * 2
        )
    }
    return widescreen
}
