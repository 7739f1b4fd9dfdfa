/*
 * Speed-dial item, click, double-click and long-click callbacks; long click does nothing unless
 * overridden.
 */
package com.nononsenseapps.feeder.ui

import com.leinardi.android.speeddial.SpeedDialActionItem

interface FabClickListener {
    fun onActionSelected(item: SpeedDialActionItem?): Boolean
    fun fabOnClickListener()
    fun fabOnDoubleClickListener()
    fun fabOnLongClickListener() {}
}
