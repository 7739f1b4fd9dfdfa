/*
 * Lazy initializer for GlobalViewModel's feed rule DAO, fetched from AppDatabase.getInstance with
 * the stored application on each invoke.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedRuleDao

internal class GlobalViewModelFeedRuleDao(
    val application: Application,
) : () -> FeedRuleDao {
    override fun invoke(): FeedRuleDao {
        return AppDatabase.getInstance(application).feedRuleDao()
    }
}
