/*
 * Lazy initializer for GlobalViewModel's feed item DAO; invoke asks AppDatabase.getInstance for
 * the stored application's instance.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemDao

internal class GlobalViewModelFeedItemDao(
    val application: Application,
) : () -> FeedItemDao {
    override fun invoke(): FeedItemDao {
        return AppDatabase.getInstance(application).feedItemDao()
    }
}
