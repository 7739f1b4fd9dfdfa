/*
 * Pages FeedRule rows for an editor: initViewModel binds the rule and feed DAOs from AppDatabase,
 * buildDataSourse pages the listAll results, getBaseDao hands back the rule DAO, and
 * loadSubscribeFeeds supplies the subscribed feeds that the rule editor loads.
 */
package com.nononsenseapps.feeder.ui.rule

import android.app.Application
import androidx.paging.DataSource
import cn.caltavia.odbo.mobile.room.BaseDao
import cn.caltavia.odbo.mobile.ui.AbstractPagedListEditorViewModel
import com.nononsenseapps.feeder.db.entity.Feed
import com.nononsenseapps.feeder.db.entity.FeedRule
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedDao
import com.nononsenseapps.feeder.db.room.FeedRuleDao

class FeedRuleEditorViewModel constructor(application: Application) :
        AbstractPagedListEditorViewModel<FeedRule, Int>(application) {

    /**
     * Set only in initViewModel; reading either DAO before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedRuleDao: FeedRuleDao
    lateinit var feedDao: FeedDao


    override fun initViewModel() {
        feedRuleDao = AppDatabase.getInstance(getApplication()).feedRuleDao()
        feedDao = AppDatabase.getInstance(getApplication()).feedDao()
    }

    override fun buildDataSourse(): DataSource<Int, FeedRule> {
        // create() builds a new data source from the listAll factory on each call.
        return feedRuleDao.listAll().create()
    }

    override fun getBaseDao(): BaseDao<FeedRule> {
        return feedRuleDao
    }

    fun loadSubscribeFeeds(): List<Feed> = feedDao.loadSubscribeFeeds()
}
