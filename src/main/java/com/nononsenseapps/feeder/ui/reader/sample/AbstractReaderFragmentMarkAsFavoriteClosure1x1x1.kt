/*
 * Shows the feed_favorite_success message as a toast through the fragment's activity.
 * requireActivity throws if the fragment is not attached.
 */
package com.nononsenseapps.feeder.ui.reader.sample

import com.nononsenseapps.feeder.ui.R
import com.nononsenseapps.feeder.util.makeToast
import kotlinx.coroutines.CoroutineScope

class AbstractReaderFragmentMarkAsFavoriteClosure1x1x1(private val fragment: AbstractReaderFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.requireActivity().makeToast(fragment.getString(R.string.feed_favorite_success))
    }
}
