/*
 * Function object for GlobalViewModel's lazy feed DAO; each invoke fetches it from
 * AppDatabase.getInstance for the stored application.
 */
package com.nononsenseapps.feeder.model

import android.app.Application

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedDao

internal class GlobalViewModelFeedDao(
    val application: Application,
) : () -> FeedDao {
    override fun invoke(): FeedDao {
        return AppDatabase.getInstance(application).feedDao()
    }
}
