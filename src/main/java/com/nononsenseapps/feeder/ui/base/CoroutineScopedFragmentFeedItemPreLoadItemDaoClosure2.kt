/*
 * Function object returning the FeedItemPreLoadItemDao from the AppDatabase instance for the
 * fragment's activity; requireActivity makes any call while the fragment is detached throw an
 * exception.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemPreLoadItemDao

internal class CoroutineScopedFragmentFeedItemPreLoadItemDaoClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> FeedItemPreLoadItemDao {
    override fun invoke(): FeedItemPreLoadItemDao {
        return AppDatabase.getInstance(fragment.requireActivity()).feedItemPreLoadItemDao()
    }
}
