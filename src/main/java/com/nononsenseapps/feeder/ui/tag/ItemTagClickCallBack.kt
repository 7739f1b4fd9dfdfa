/*
 * Callbacks a tag row raises for clicks and long clicks on a category wrapper, plus a request to
 * filter by a list of tag names.
 */
package com.nononsenseapps.feeder.ui.tag

import android.view.View
import cn.caltavia.odbo.mobile.category.CategoryItemWarp
import cn.caltavia.odbo.mobile.category.I_CategoryItem

interface ItemTagClickCallBack<K,T:I_CategoryItem<K>> {
    fun onItemTagClick(itemTagWap: CategoryItemWarp<K,T>)
    fun onItemTagLongClick(
        itemTagWap: CategoryItemWarp<K,T>,
        view: View
    )
    fun selectedTagsToFilter(tags: List<String>)
}
