/*
 * Callback that reports an editor record moving from one state to another.
 */
package cn.caltavia.odbo.mobile.ui

interface EditorRecordStateChangeListener {
    fun editorRecordStateChange(from: EditorRecordState, to: EditorRecordState)
}
