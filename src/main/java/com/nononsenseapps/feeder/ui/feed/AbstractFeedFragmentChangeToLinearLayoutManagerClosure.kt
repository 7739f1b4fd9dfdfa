/*
 * Item decoration for a linear list that gives every item a 5-pixel top offset and a 40-pixel
 * bottom offset, whatever its position.
 */
package com.nononsenseapps.feeder.ui.feed

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AbstractFeedFragmentChangeToLinearLayoutManagerClosure: RecyclerView.ItemDecoration()
{
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = 5
        outRect.bottom = 40
    }
}
