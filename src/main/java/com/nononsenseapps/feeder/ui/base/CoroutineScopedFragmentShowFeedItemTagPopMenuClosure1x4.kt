/*
 * Tag click callback whose three methods have empty bodies, so taps, long presses and filter
 * selections passed to it have no effect.
 */
package com.nononsenseapps.feeder.ui.base

import android.view.View
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack

class CoroutineScopedFragmentShowFeedItemTagPopMenuClosure1x4 : ItemTagClickCallBack<String, FeedItemTag> {


    override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {

    }

    override fun onItemTagLongClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>, view: View) {

    }

    override fun selectedTagsToFilter(tags: List<String>) {
    }

}
