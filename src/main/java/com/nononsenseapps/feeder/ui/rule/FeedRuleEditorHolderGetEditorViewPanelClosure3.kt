/*
 * Adapter over a map whose values are string resource ids, displaying each value as its resolved
 * text.
 */
package com.nononsenseapps.feeder.ui.rule

import android.content.Context
import cn.caltavia.odbo.mobile.ui.adapter.SampleMapEntityAdapter

class FeedRuleEditorHolderGetEditorViewPanelClosure3(context: Context, map: Map<Int, Int>) :
    SampleMapEntityAdapter<Int>(context, map) {

    override fun toString(itemValue: Int): String {
        return context.getString(itemValue)
    }
}
