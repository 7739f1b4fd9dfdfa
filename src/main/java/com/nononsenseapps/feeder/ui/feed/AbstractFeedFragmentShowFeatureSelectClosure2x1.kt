/*
 * Implements FeatureCallBack for an AbstractFeedFragment. Database writes are launched on the IO
 * dispatcher in the fragment's lifecycle scope, so they end when that scope is cancelled.
 */
package com.nononsenseapps.feeder.ui.feed

import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.nononsenseapps.feeder.db.entity.FeedItemFeature
import com.nononsenseapps.feeder.ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The feature picker's actions: select closes it and hands the feature on; add, delete and rename save
internal class AbstractFeedFragmentShowFeatureSelectClosure2x1(
    private val selectFun: (Long, String) -> Unit,
    private val fragment: AbstractFeedFragment
) : FeatureCallBack {
    override fun featureSelect(feature: FeedItemFeature) {
        // The picker is dismissed before the caller's function runs.
        fragment.dismissFeatureSelect()
        selectFun(feature.id, feature.title)
    }

    override fun featureAdd(feature: FeedItemFeature) {
        // The generated row id is written back into the passed object only when the insert
        // finishes, not by the time this method returns.
        fragment.lifecycleScope.launch(Dispatchers.IO) { feature.id = fragment.feedItemFeatureDao.insert(feature) }
    }

    override fun featureDel(feature: FeedItemFeature) {
        fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.feedItemFeatureDao.delete(feature) }
    }

    override fun featureEdit(feature: FeedItemFeature, onDone: () -> Unit) {
        XPopup.Builder(fragment.requireContext()).asInputConfirm(
            fragment.getString(R.string.feature_add), "", feature.title, null
        ) { text ->
            if (text.isNotEmpty()) {
                // Empty input changes nothing. Otherwise the title changes in memory before the
                // update is written, and onDone runs on the main thread only after the write.
                feature.title = text
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.feedItemFeatureDao.update(feature)
                    withContext(Dispatchers.Main) { onDone() }
                }
            }
        }.show()
    }
}
