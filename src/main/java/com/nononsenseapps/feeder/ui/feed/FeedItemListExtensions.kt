/*
 * Helpers for item lists: visible positions for linear and staggered grid layout managers, and a
 * card look built from a Material shape, an elevation and a ripple.
 */
package com.nononsenseapps.feeder.ui.feed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Any layout manager other than linear or staggered grid gives NO_POSITION. A staggered grid
 * reports a position per span: the smallest first and the largest last are taken, and an empty
 * result gives NO_POSITION.
 */
fun RecyclerView.getFirstVisibleItemPosition(): Int = when (val lm = layoutManager) {
    is LinearLayoutManager -> lm.findFirstVisibleItemPosition()
    is StaggeredGridLayoutManager -> lm.findFirstVisibleItemPositions(null).minOrNull() ?: RecyclerView.NO_POSITION
    else -> RecyclerView.NO_POSITION
}

fun RecyclerView.getLastVisibleItemPosition(): Int = when (val lm = layoutManager) {
    is LinearLayoutManager -> lm.findLastVisibleItemPosition()
    is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: RecyclerView.NO_POSITION
    else -> RecyclerView.NO_POSITION
}

/** Gives a list row a card look: a filled, rounded, raised background with a ripple. */
fun applyMaterialShadow(
    itemView: View,
    context: Context,
    cardBackgroundColor: ColorStateList,
    cardBackgroundColorValue: Int,
    contentPadding: Float,
    rippleColor: Int,
    cardElevation: Float,
    cardCornerRadius: Float,
    cardUseCompatPadding: Boolean
) {
    // Radius, elevation and padding are in dp and scaled by density; for example, radius 4 at
    // density 2.5 gives 10 px corners.
    val density = context.resources.displayMetrics.density
    val shape = MaterialShapeDrawable(ShapeAppearanceModel.builder().setAllCornerSizes(cardCornerRadius * density).build())
    // A nonzero colour value wins over the colour list, and zero selects the list, so a fully
    // transparent value cannot be chosen here.
    shape.fillColor = if (cardBackgroundColorValue != 0) ColorStateList.valueOf(cardBackgroundColorValue) else cardBackgroundColor
    shape.initializeElevationOverlay(context)
    shape.elevation = cardElevation * density
    // With no mask, the ripple is clipped to the shape layer.
    itemView.background = RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null)
    itemView.elevation = cardElevation * density
    // Padding is added to what the view already has, so a second call pads again. For example,
    // padding 8, elevation 2, density 2 and compat padding add 20 px on each side.
    val pad = (contentPadding * density).toInt() + if (cardUseCompatPadding) (cardElevation * density).toInt() else 0
    itemView.setPadding(itemView.paddingLeft + pad, itemView.paddingTop + pad, itemView.paddingRight + pad, itemView.paddingBottom + pad)
}
