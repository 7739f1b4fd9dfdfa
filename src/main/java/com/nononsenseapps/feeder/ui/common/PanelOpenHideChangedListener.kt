/*
 * Callbacks that BicontLayout fires when a pane is maximized or restored.
 */
package com.nononsenseapps.feeder.ui.common

interface PanelOpenHideChangedListener {
    /**
     * 左侧面板最大化
     */
    fun leftPanelMaxed()

    /**
     * 右侧面板最大化
     */
    fun rightPanelMaxed()

    /**
     * 还原到之前的状态
     */
    fun resetToBefore()

}
