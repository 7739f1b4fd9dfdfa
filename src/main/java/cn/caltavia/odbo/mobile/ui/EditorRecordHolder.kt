/*
 * Contract between an editor panel and its host: the dialog takes the panel view once and, on
 * save, reads currentState() and createValue(); both listener setters accept null.
 */
package cn.caltavia.odbo.mobile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.openbravo.data.user.DirtyListener

interface EditorRecordHolder<T> {
    fun currentState(): EditorRecordState
    fun setDirtyListener(listener: DirtyListener?)
    fun setEditorRecordStateChangeListener(stateChangeListener: EditorRecordStateChangeListener?)
    fun writeValueInsert(currentItem: T?)
    fun writeValueEdit(currentItem: T?)
    fun getEditorViewPanel(inflater: LayoutInflater, container: ViewGroup): View
    fun createValue(): T
    fun refresh(item: T?)
}
