/*
 * Function object returning the FeedItemFeatureDao from the AppDatabase instance for the
 * fragment's activity; requireActivity makes any call while the fragment is detached throw.
 */
package com.nononsenseapps.feeder.ui.base

import com.nononsenseapps.feeder.db.room.AppDatabase
import com.nononsenseapps.feeder.db.room.FeedItemFeatureDao

internal class CoroutineScopedFragmentFeedItemFeatureDaoClosure2(
        private val fragment: CoroutineScopedFragment
) : () -> FeedItemFeatureDao {
    override fun invoke(): FeedItemFeatureDao {
        return AppDatabase.getInstance(fragment.requireActivity()).feedItemFeatureDao()
    }
}
