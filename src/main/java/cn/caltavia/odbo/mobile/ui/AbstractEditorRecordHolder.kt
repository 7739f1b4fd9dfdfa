/*
 * Holds the record shown in an editor together with its editor state (EOF, INSERT, EDIT or DELETE)
 * and a dirty flag, and notifies the optional listeners only when either one actually changes.
 * Each writeValue method sets the current item, switches the state and then calls refresh, which
 * passes the item on through refresh(item) and clears the dirty flag.
 */
package cn.caltavia.odbo.mobile.ui

import com.openbravo.data.user.DirtyListener

import java.util.Properties

abstract class AbstractEditorRecordHolder<T> : EditorRecordHolder<T> {
    var currentItem: T? = null
    var listener: DirtyListener? = null
    var stateChangeListener: EditorRecordStateChangeListener? = null

    var dirtyState: Boolean = false
    var currentState: EditorRecordState

    private fun setToEditorState(state: EditorRecordState) {
        var old = currentState
        if (old != state) {
            currentState = state
            fireEditorStateChanged(old, state)
        }
    }

    abstract fun createNewItem(properties: Properties?): T;
    open fun getLogerString() = "";
    open fun isLogAble() = false;

    init {
        // A new holder starts in EOF with no item, so editAble stays false until an insert or
        // edit.
        currentState = EditorRecordState.EOF
    }


    open fun activate() {
        refresh()
    }

    override fun currentState() = currentState

    override fun setDirtyListener(listener: DirtyListener?) {
        this.listener = listener
    }

    override fun setEditorRecordStateChangeListener(stateChangeListener: EditorRecordStateChangeListener?) {
        this.stateChangeListener = stateChangeListener

    }

    fun editAble(): Boolean {
        // Only EDIT and INSERT count as editable; DELETE and EOF do not.
        return editStates.contains(currentState);
    }

    open fun refresh() {
        refresh(currentItem)
        // Dirty is cleared after the item is shown, so loading a record never leaves the editor
        // marked dirty.
        setDirty(false)
    }

    open fun writeValueEOF() {
        currentItem = null
        // The state change fires before refresh, so listeners see the new state while the view
        // still shows the previous item.
        setToEditorState(EditorRecordState.EOF)
        refresh()
    }

    open fun writeValueInsert(properties: Properties?) {
        writeValueInsert(createNewItem(properties))
    }

    override  fun writeValueInsert(currentItem: T?) {
        this.currentItem = currentItem
        setToEditorState(EditorRecordState.INSERT)
        refresh()
    }

    override fun writeValueEdit(currentItem: T?) {
        this.currentItem = currentItem
        setToEditorState(EditorRecordState.EDIT)
        refresh()
    }

    open fun writeValueDelete(currentItem: T?) {
        this.currentItem = currentItem
        setToEditorState(EditorRecordState.DELETE)
        refresh()
    }

    fun setDirty(dirtyState: Boolean) {
        if (this.dirtyState != dirtyState) {
            this.dirtyState = dirtyState
            fireDirtyStateChanged(dirtyState)
        }
    }

     fun fireDirtyStateChanged(dirtyState: Boolean) {
        if (listener == null) {
            return;
        }
        listener!!.changedDirty(dirtyState)
    }

    fun fireEditorStateChanged(from: EditorRecordState, to: EditorRecordState) {
        if (stateChangeListener == null) {
            return;
        }
        stateChangeListener!!.editorRecordStateChange(from, to)

    }


    companion object State {
        private val editStates = listOf(EditorRecordState.EDIT, EditorRecordState.INSERT)
 
    }

}
