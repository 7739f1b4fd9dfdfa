/*
 * Holds the region constants and helpers that test whether a screen point falls on a view. The
 * helpers also search a view tree depth first, in child order, for the first nested-scrolling
 * child under that point that can still scroll in the direction the region implies.
 */
package com.nononsenseapps.feeder.ui.common

import android.view.View
import android.view.ViewGroup
import androidx.core.view.NestedScrollingChild

const val JELLY_REGION_NONE = 0
const val JELLY_REGION_TOP = 1
const val JELLY_REGION_BOTTOM = 2
const val JELLY_REGION_LEFT = 3
const val JELLY_REGION_RIGHT = 4

/**
 * Uses the screen location plus the current width and height, counts the edges as inside, and
 * checks x before y.
 */
fun View.isUnder(
    downX: Float,
    downY: Float,
): Boolean {
    val location = IntArray(2).also {
        this.getLocationOnScreen(it)
    }
    val minX = location[0]
    val maxX = minX + this.width
    val isTouchX = downX.toInt() in minX..maxX
    if (!isTouchX) return false
    val minY = location[1]
    val maxY = minY + this.height
    val isTouchY = downY.toInt() in minY..maxY
    return isTouchY
}

fun ViewGroup.findHorizontalNestedScrollingTarget(
    downX: Float,
    downY: Float,
    @JellyRegion jellyRegion: Int
): View? {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (child.isUnder(downX, downY)) {
            // LEFT checks scrolling toward the start (-1), and every other region, including NONE,
            // checks +1.
            if (child is NestedScrollingChild && child.canScrollHorizontally(if (jellyRegion == JELLY_REGION_LEFT) -1 else 1)) {
                return child
            } else if (child is ViewGroup) {
                // A matching ViewGroup that cannot scroll is searched recursively. If nothing is
                // found inside it, the loop goes on to later siblings.
                child.findHorizontalNestedScrollingTarget(downX, downY, jellyRegion)?.let { return it }
            }
        }
    }
    return null
}

fun ViewGroup.findVerticalNestedScrollingTarget(
    downX: Float,
    downY: Float,
    @JellyRegion jellyRegion: Int
): View? {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (child.isUnder(downX, downY)) {
            // TOP checks scrolling upward (-1), and every other region checks downward (+1).
            if (child is NestedScrollingChild && child.canScrollVertically(if (jellyRegion == JELLY_REGION_TOP) -1 else 1)) {
                return child
            } else if (child is ViewGroup) {
                child.findVerticalNestedScrollingTarget(downX, downY, jellyRegion)?.let { return it }
            }
        }
    }
    return null
}
