/*
 * Walks a PagedList one record at a time, keeping a cursor index and the element at it. All move
 * methods go through moveTo, which ignores out-of-range positions and asks the list to load around
 * the next position when paging has not reached it yet. The item count is read once at
 * construction and never updated.
 */
package cn.caltavia.odbo.mobile.helper

import androidx.paging.PagedList

import cn.caltavia.odbo.mobile.base.I_BrowsableData

/**
 *
 *
这个版本Browsable 使用PageList
 *
 */
open class PageListBrowsableHelper<T : Any>(pageList: PagedList<T>) : I_BrowsableData<T> {
    val pageList: PagedList<T> = pageList;
    private var _itemCount = pageList.size;
    private var currentItem: T? = null;
    override val itemCount: Int get() = _itemCount;
    private var currentIntIndex: Int = 0;
     override fun refreshData() {
        //nothing
     }
    override fun moveNext() {
        moveTo(currentIntIndex + 1);
     }

    override fun movePrev() {
        moveTo(currentIntIndex - 1);
     }

    override fun moveFirst() {
        moveTo(0);
     }

    override fun moveLast() {
        moveTo(_itemCount - 1);
     }


    override fun moveTo(position: Int) {
        // A move to the same index is skipped only once an element has been read, so the first
        // moveTo(0) still loads index 0.
        if (currentIntIndex == position && currentItem != null) return;
        if (!(position >= 0 && position < _itemCount)) return;
        currentIntIndex = position
        if (position >= 0 && position < _itemCount) {
            currentItem = pageList[position]
            if (position + 1 >= pageList.loadedCount &&
                    position + 1 < _itemCount - 1 &&
                    pageList[position + 1] == null) {
                pageList.loadAround(position + 1)
            }
        }
   }

    override fun moveToAble(position: Int) = position >= 0 && position < _itemCount;


    override val currentIndex: Int get() = currentIntIndex

    override val currentElement: T
        get() {
            return currentItem!!;

        }

}
