/*
 * Lazy initializer for GlobalViewModel's item tag DAO; invoke looks it up on the database instance
 * returned for the stored application.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemTagDao

internal class GlobalViewModelFeedItemTagDao(
    val application: Application,
) : () -> FeedItemTagDao {
    override fun invoke(): FeedItemTagDao {
        return AppDatabase.getInstance(application).feedItemTagDao()
    }
}
