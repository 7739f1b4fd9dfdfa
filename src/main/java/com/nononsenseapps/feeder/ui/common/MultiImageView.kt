/*
 * setImagesData copies the list and rebuilds the row, making at most maxSize equal-width rounded
 * views 90 dp high. The load listener fills each view as it is built. Set it and maxSize before
 * setImagesData, because neither is applied to views that already exist. The click listener is
 * looked up at click time, so it can be set later, and it receives the position and the whole
 * list, including images beyond maxSize.
 */
package com.nononsenseapps.feeder.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/** A row of up to maxSize images; the last one stands for the rest when there are more. */
class MultiImageView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnItemImageClickListener<T> {
        fun onItemImageClick(context: Context, imageView: ImageView, position: Int, imageList: MutableList<T>)
    }

    fun interface OnItemImageLoadListener<T> {
        fun onItemImageLoad(context: Context, imageView: ImageView, position: Int, imageList: MutableList<T>)
    }

    private var maxSize = 3
    private var images: MutableList<T> = mutableListOf()
    private var clickListener: OnItemImageClickListener<T>? = null
    private var loadListener: OnItemImageLoadListener<T>? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOnItemImageClickListener(listener: OnItemImageClickListener<T>) {
        clickListener = listener
    }

    fun setOnItemImageLoadListener(listener: OnItemImageLoadListener<T>) {
        loadListener = listener
    }

    fun setMaxSize(size: Int) {
        maxSize = size
    }

    /**
     * True for the last visible slot when images overflow; e.g. with maxSize 3 and 5 images,
     * position 2 is the slot that stands for the rest.
     */
    fun isMoreImageViewClick(position: Int): Boolean = position == maxSize - 1 && images.size > maxSize

    fun setImagesData(list: List<T>?) {
        images = list?.toMutableList() ?: mutableListOf()
        removeAllViews()
        // 90 dp converted to pixels; e.g. density 2.0 gives 180 px.
        val height = (resources.displayMetrics.density * 90).toInt()
        for (position in 0 until minOf(maxSize, images.size)) {
            val iv = RoundedCornerImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.setPadding(2, 2, 2, 2)
            iv.setOnClickListener { clickListener?.onItemImageClick(context, iv, position, images) }
            addView(iv, LayoutParams(0, height, 1f))
            loadListener?.onItemImageLoad(context, iv, position, images)
        }
    }
}
