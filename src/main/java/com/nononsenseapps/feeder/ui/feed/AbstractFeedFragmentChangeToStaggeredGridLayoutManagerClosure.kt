package com.nononsenseapps.feeder.ui.feed

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AbstractFeedFragmentChangeToStaggeredGridLayoutManagerClosure(private val cols: Int, private val largeScreen: Boolean): RecyclerView.ItemDecoration() {
    /**
     * Adapter positions below cols form the first row; with cols 3, positions 0 to 2 get top 0.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // No top margin for the first row
        if (parent.getChildAdapterPosition(view) < cols) {
            outRect.top = 0
        } else {
            // Place more padding on larger screens
            outRect.top = if (largeScreen) 20 else 10
        }
        outRect.left = 5
        outRect.right = 5
        // Leave large space below when in large screen
        if (largeScreen) {
            outRect.bottom = 30
        }
    }
}
