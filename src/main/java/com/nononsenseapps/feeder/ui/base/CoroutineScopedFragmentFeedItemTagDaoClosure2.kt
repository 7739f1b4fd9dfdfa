/*
 * Function object returning the FeedItemTagDao from the AppDatabase instance for the fragment's
 * activity; requireActivity makes any call while the fragment is detached throw.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemTagDao

internal class CoroutineScopedFragmentFeedItemTagDaoClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> FeedItemTagDao {
    override fun invoke(): FeedItemTagDao {
        return AppDatabase.getInstance(fragment.requireActivity()).feedItemTagDao()
    }
}
