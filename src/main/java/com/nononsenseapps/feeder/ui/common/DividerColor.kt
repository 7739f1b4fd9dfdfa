/*
 * The title text colour keeps its RGB and gets alpha 0x22, e.g. 0xFF333333 becomes 0x22333333. The
 * drawable's 1x1 size sets the divider thickness.
 */
package com.nononsenseapps.feeder.ui.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.nononsenseapps.feeder.ui.R

/** A one pixel list divider in the text colour, faded. */
class DividerColor(context: Context?, orientation: Int) : DividerItemDecoration(context!!, orientation) {
    init {
        setDrawable(GradientDrawable().apply {
            setColor(ContextCompat.getColor(context!!, R.color.title_text_color) and 0x00ffffff or 0x22000000)
            setSize(1, 1)
        })
    }
}
