/*
 * Map adapter keyed by Long, showing each Int value as the string resource it names.
 */
package com.nononsenseapps.feeder.ui.rule

import android.content.Context
import cn.caltavia.odbo.mobile.ui.adapter.SampleMapEntityAdapter

class FeedRuleEditorHolderGetEditorViewPanelClosure7(context: Context, map: Map<Long, Int>) :
    SampleMapEntityAdapter<Int>(context, map) {

    override fun toString(itemValue: Int): String {
        return context.getString(itemValue)
    }
}
