/*
 * Lists feeds by their display title, plus a system entry labelled with the all-feeds string.
 */
package com.nononsenseapps.feeder.ui.rule

import android.content.Context
import android.widget.TextView
import cn.caltavia.odbo.mobile.ui.adapter.SampleEntityAdapter
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.ui.R

class FeedRuleEditorHolderFeedAdapterClosure2x1(context: Context) :
        SampleEntityAdapter<Feed>(context = context, hasSystemItem = true) {
    override fun displayItemToTextView(textView: TextView, item: Feed?, position: Int) {
        // A null item leaves the text view's existing text unchanged.
        item?.let {
            textView.text = item.displayTitle
        }
    }

    override fun displaySystemToView(textView: TextView, position: Int) {
        textView.text = context.getString(R.string.all_feeds)
    }
}
