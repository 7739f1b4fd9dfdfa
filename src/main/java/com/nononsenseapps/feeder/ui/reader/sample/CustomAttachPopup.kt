/*
 * Bubble popup attached to an anchor view that inflates the outline layout and, once created,
 * fills its list with the supplied HeaderAdapter.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ListView
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.nononsenseapps.feeder.ui.R

/*
    Bubble popup showing the reader outline list
 */
@SuppressLint("ViewConstructor")
class CustomAttachPopup(context: Context, private val headerAdapter: HeaderAdapter) : BubbleAttachPopupView(context) {
    override  fun getImplLayoutId(): Int {
        return R.layout.float_reader_outline
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ListView>(R.id.iv_outline_head).adapter = headerAdapter
        // The layout's toolbar is hidden, so only the heading list shows in the bubble.
        findViewById<View>(R.id.iv_outline_toolbar).visibility = View.GONE
    }
}
