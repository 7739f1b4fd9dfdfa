/*
 * Adds editing to the paged browser by passing each insert, update or delete straight to the DAO;
 * none of them touch the cursor or the item count.
 */
package cn.caltavia.odbo.mobile.helper

import androidx.paging.PagedList

import cn.caltavia.odbo.mobile.base.I_BrowsableEditableData
import cn.caltavia.odbo.mobile.room.BaseDao

/**
 *
 *
这个版本Browsable 使用PageList
 *
 */
open class PageListBrowsEditableHelper<T : Any>(pageList: PagedList<T>, val baseDao: BaseDao<T>) : PageListBrowsableHelper<T>(pageList), I_BrowsableEditableData<T> {
    override fun deleteItem(item: T) {
        baseDao.delete(item);
    }

    override fun insertItem(item: T) {
        baseDao.insert(item);
    }

    override fun updateItem(item: T) {
        baseDao.update(item);
    }


}
