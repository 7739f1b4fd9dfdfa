/*
 * Function object that, on each call, takes the FeedDao from the AppDatabase instance for the
 * fragment's activity, so it throws if the fragment is detached.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedDao

internal class CoroutineScopedFragmentFeedDaoClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> FeedDao {
    override fun invoke(): FeedDao {
        return AppDatabase.getInstance(fragment.requireActivity()).feedDao()
    }
}
