package com.nononsenseapps.feeder.ui.common.htmlview.converter

import android.graphics.drawable.Drawable

/** A drawable with the size it is shown at. */
data class SizedDrawable(val drawable: Drawable, val width: Int, val height: Int)
