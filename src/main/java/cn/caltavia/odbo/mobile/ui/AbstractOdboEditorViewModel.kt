/*
 * Acts as the browsable data set itself by passing every call on to a helper that a subclass
 * builds. Reads and moves run at once on the calling thread. Inserts, updates and deletes are
 * launched on the IO dispatcher in viewModelScope, so they return before the change is made and
 * stop if the ViewModel is cleared. At construction, initViewModel runs first, then the helper is
 * built in the background.
 */
package cn.caltavia.odbo.mobile.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import cn.caltavia.odbo.mobile.base.I_BrowsableEditableData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AbstractOdboEditorViewModel<T, KEY>(application: Application) :
    AndroidViewModel(application), I_BrowsableEditableData<T> {

    val context: Application = application
    // built off the main thread at init; a call before that waits for it
    val browsableHelper: I_BrowsableEditableData<T> by lazy { buildBrowsablehelper() }

    init {
        // This runs while the base class is being constructed, before any subclass property
        // initialisers, so an override must not rely on subclass fields.
        initViewModel()
        viewModelScope.launch(Dispatchers.IO) {
            browsableHelper
        }
    }

    open fun initViewModel() {
    }

    abstract fun buildBrowsablehelper(): I_BrowsableEditableData<T>

    /**
     * Launched operations run on IO threads and can overlap. A quick delete followed by an insert
     * has no guaranteed order.
     */
    override fun deleteItem(item: T) {
        viewModelScope.launch(Dispatchers.IO) {
            browsableHelper.deleteItem(item)
        }
    }

    /**
     * This reads the helper directly, so it can show the state before a launched insert, update or
     * delete has finished.
     */
    override val currentElement: T
        get() = browsableHelper.currentElement

    override val currentIndex: Int
        get() = browsableHelper.currentIndex

    override val itemCount: Int
        get() = browsableHelper.itemCount

    override fun insertItem(item: T) {
        viewModelScope.launch(Dispatchers.IO) {
            browsableHelper.insertItem(item)
        }
    }

    override fun moveFirst() {
        return browsableHelper.moveFirst()
    }

    override fun moveLast() {
        return browsableHelper.moveLast()
    }

    override fun moveNext() {
        return browsableHelper.moveNext()
    }

    override fun movePrev() {
        return browsableHelper.movePrev()
    }

    override fun moveTo(index: Int) {
        return browsableHelper.moveTo(index)
    }

    override fun moveToAble(index: Int): Boolean {
        return browsableHelper.moveToAble(index)
    }

    override fun refreshData() {
        return browsableHelper.refreshData()
    }

    override fun updateItem(item: T) {
        viewModelScope.launch(Dispatchers.IO) {
            browsableHelper.updateItem(item)
        }
    }

}
