/*
 * Function object returning the FeedItemDao from the AppDatabase instance for the fragment's
 * activity; requireActivity makes any call while the fragment is detached throw.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemDao

internal class CoroutineScopedFragmentFeedItemDaoClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> FeedItemDao {
    override fun invoke(): FeedItemDao {
        return AppDatabase.getInstance(fragment.requireActivity()).feedItemDao()
    }
}
