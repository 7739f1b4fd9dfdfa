/*
 * Forwards a stack label long-click, with its position, view and text, to the fragment's static
 * handler. The stored fragment must be an AbstractFeedFragment.
 */
package com.nononsenseapps.feeder.ui.feed

import android.view.View

import com.kongzue.stacklabelview.interfaces.OnLabelLongClickListener

class AbstractFeedFragmentLambda8(
    private val fragment: Any?
) : OnLabelLongClickListener {
    override fun onLongClick(
        position: Int, v: View, text: String?
    ) {
        AbstractFeedFragment.onLabelLongClick(fragment as AbstractFeedFragment, position, v, text)
    }
}
