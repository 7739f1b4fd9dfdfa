/*
 * Builds the browsing helper for a paged editor: a PagedList over buildDataSourse() is paired with
 * getBaseDao() in a PageListBrowsEditableHelper.
 */
package cn.caltavia.odbo.mobile.ui

import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.paging.DataSource
import androidx.paging.PagedList
import cn.caltavia.odbo.mobile.base.I_BrowsableEditableData
import cn.caltavia.odbo.mobile.helper.PageListBrowsEditableHelper
import cn.caltavia.odbo.mobile.room.BaseDao

/** Browses and edits the records of buildDataSourse() through getBaseDao(). */
abstract class AbstractPagedListEditorViewModel<T : Any, KEY : Any>(application: Application) :
    AbstractOdboEditorViewModel<T, KEY>(application) {

    abstract fun buildDataSourse(): DataSource<KEY, T>
    abstract fun getBaseDao(): BaseDao<T>

    /**
     * Pages hold 20 rows, are fetched on the IO thread and are delivered on the main thread; each
     * call takes a new DataSource from buildDataSourse(), as a PagedList stays bound to the one it
     * was built from.
     */
    @Suppress("DEPRECATION", "RestrictedApi")
    override fun buildBrowsablehelper(): I_BrowsableEditableData<T> = PageListBrowsEditableHelper(
        PagedList.Builder(buildDataSourse(), 20)
            .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
            .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
            .build(),
        getBaseDao()
    )
}
