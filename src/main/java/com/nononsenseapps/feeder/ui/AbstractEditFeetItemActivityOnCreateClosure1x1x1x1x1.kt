/*
 * Stores a new feature built from the given text, links it to the item being edited, and then, on
 * the main thread, adds it to the feature list and selects it.
 */
package com.nononsenseapps.feeder.ui

import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AbstractEditFeetItemActivityOnCreateClosure1x1x1x1x1(
    private val text: String?,
    private val activity: AbstractEditFeetItemActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            // A null text becomes an empty title.
            val featureItem = FeedItemFeature(title = text ?: "")
            val id = feedItemFeatureDao.insert(featureItem)
            item?.feature = id
            // The generated id is copied back so the adapter entry matches the stored row.
            featureItem.id = id

            withContext(Dispatchers.Main) {
                featureAdapter.add(featureItem)
                selectFeature(id)
            }
        }
    }
}
