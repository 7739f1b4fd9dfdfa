/*
 * Lazy initializer for GlobalViewModel's item feature DAO; invoke reads it from the database
 * instance returned for the stored application.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao

internal class GlobalViewModelFeedItemFeatureDao(
    val application: Application,
) : () -> FeedItemFeatureDao {
    override fun invoke(): FeedItemFeatureDao {
        return AppDatabase.getInstance(application).feedItemFeatureDao()
    }
}
