/*
 * Forwards tag clicks and long presses to the fragment: a click raises the tag's click count and
 * saves it, a long press opens the tag popup menu.
 */
package com.nononsenseapps.feeder.ui.base

import android.view.View

import cn.caltavia.odbo.mobile.category.CategoryItemWarp

import com.nononsenseapps.feeder.db.entity.FeedItemTag
import com.nononsenseapps.feeder.ui.tag.ItemTagClickCallBack

/**
 * 处理 ItemTag 点击和长按
 */
class CoroutineScopedFragmentItemTagClickCallBack(
        private val fragment: CoroutineScopedFragment
) : ItemTagClickCallBack<String, FeedItemTag> {

    override fun onItemTagClick(itemTagWap: CategoryItemWarp<String, FeedItemTag>) {
        // Increments the in-memory count first so the view model receives the new value; a tag at
        // 4 clicks is saved as 5.
        itemTagWap.item.clickCount++
        fragment.globalViewModel.updateFeedItemTagClickCount(
                itemTagWap.item.id,
                itemTagWap.item.clickCount
        )
    }

    override fun onItemTagLongClick(
            itemTagWap: CategoryItemWarp<String, FeedItemTag>,
            view: View
    ) {
        fragment.showFeedItemTagPopMenu(view.context, view, itemTagWap)
    }

    override fun selectedTagsToFilter(tags: List<String>) {
    }

}
