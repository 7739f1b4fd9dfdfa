/*
 * Actions of the feature picker: selecting a feature, and adding, deleting or renaming one.
 */
package com.nononsenseapps.feeder.ui.feed

import com.nononsenseapps.feeder.db.entity.FeedItemFeature

interface FeatureCallBack {
    fun featureSelect(feature: FeedItemFeature)
    fun featureAdd(feature: FeedItemFeature)
    fun featureDel(feature: FeedItemFeature)
    fun featureEdit(feature: FeedItemFeature, onDone: () -> Unit)
}
