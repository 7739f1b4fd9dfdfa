/*
 * Base AndroidViewModel that gives subclasses the feed and feed item DAOs from
 * AppDatabase.getInstance.
 */
package com.nononsenseapps.feeder.ui.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedDao
import com.nononsenseapps.feeder.db.room.FeedItemDao

open class CoroutineScopedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Lazy, so the database is fetched only on first DAO access, not when the model is
     * constructed.
     */
    val feedItemDao: FeedItemDao by lazy { AppDatabase.getInstance(application).feedItemDao() }
    val feedDao: FeedDao by lazy { AppDatabase.getInstance(application).feedDao() }

}
